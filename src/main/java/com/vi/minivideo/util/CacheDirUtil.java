package com.vi.minivideo.util;

import com.vi.musicphotoalbum.util.CacheDirUtils;

import java.io.File;

/**
 * Cache folders of the camera: effects, expressions and filters, under the app's cache root.
 * Each getter creates its folder when missing.
 */
public class CacheDirUtil {

    public static String getCacheDir() {
        return dir(CacheDirUtils.getCacheRoot() + File.separator + "camera");
    }

    public static String getEffectCacheDir() {
        return dir(getCacheDir() + File.separator + "effect");
    }

    public static String getExpressionDir() {
        return dir(getCacheDir() + File.separator + "expression");
    }

    public static String getFilterDownloadDir() {
        return dir(getCacheDir() + File.separator + "filter");
    }

    public static String getBuiltinFilterDir() {
        return dir(getCacheDir() + File.separator + "builtin_filter");
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
