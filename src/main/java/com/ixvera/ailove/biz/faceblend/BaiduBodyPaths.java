/*
 * Builds fixed image file paths under a Baidubody folder at the root of external storage, computed
 * once when the class loads.
 */
package com.ixvera.ailove.biz.faceblend;

import android.os.Environment;

import java.io.File;

public class BaiduBodyPaths {

    /**
     * Ends with a separator so the file names below can be appended directly.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Baidubody" + File.separator;

    public static final String SAVE_TRANS_PATH = BASE_DIR + "save_trans.png";

    public static final String BAIDU1_PATH = BASE_DIR + "baidu1.png";

}
