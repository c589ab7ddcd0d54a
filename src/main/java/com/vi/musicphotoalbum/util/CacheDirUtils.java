/*
 * Resolves a base storage directory from the app context, builds a "shenqu" subfolder under it,
 * and creates empty files inside that subfolder. createDownloadFile calls getShenquDir, which
 * calls getCacheRoot, so each step creates the directories that the next one needs.
 */
package com.vi.musicphotoalbum.util;

import android.content.Context;
import android.os.Environment;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

public class CacheDirUtils {

    /**
     * 和业务无关基础路径
     */
    public static String getCacheRoot() {
        Context appContext = BasicConfig.getInstance().getAppContext();
        String rootPath = "";
        //外部存储可用
        if (BasicConfig.getInstance().isExternalStorageAvailable()) {
            rootPath = appContext.getExternalFilesDir(null).getPath();
        } else {
            // With external storage reported unavailable, a removable volume falls back to the
            // internal cache dir; a non-removable one still uses the external files dir.
            if (Environment.isExternalStorageRemovable()) {
                rootPath = appContext.getCacheDir().getPath();
            } else {
                rootPath = appContext.getExternalFilesDir(null).getPath();
            }
        }
        return rootPath;
    }

    /**
     * 输入项目自定义的文件目录
     *
     * @param fileName 输入的文件名
     */
    public static String getShenquDir(String fileName) {
        String basePath = getCacheRoot() + File.separator + "shenqu";
        if (!BlankUtil.isBlank(fileName)) basePath += File.separator + fileName;
        File file = new File(basePath);
        if (!file.exists()) file.mkdirs();
        return basePath;
    }

    /**
     * 创建下载文件
     */
    public static String createDownloadFile(String type, String fileName) throws IOException {
        // A blank type puts the file in the "download" subfolder; an existing file is left as it
        // is and its path is returned.
        if (BlankUtil.isBlank(type)) {
            type = "download";
        }
        String path = getShenquDir(type) + File.separator + fileName;
        File file = new File(path);
        if (!file.exists()) file.createNewFile();
        return file.getAbsolutePath();
    }
}
