package com.dralavo.commonutil.util;

import android.content.Context;

import com.dralavo.commonutil.system.RuntimeContext;

import java.io.File;

/**
 * Named folders of the app's cache: on external storage when the app has one, else internal.
 */
public class AppCacheFileUtil {

    /** The cache folder of that name, made if missing. */
    public static File getCacheDir(String name) {
        Context context = RuntimeContext.getContext();
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
