package com.vi.basesdk.util;

import android.content.Context;

import com.ixvera.ailove.utils.AppContextUtils;

import java.io.File;

/**
 * The app's cache directories, one per kind of file, made on first use.
 */
public class AppCacheFileUtil {

    public enum CacheFileType {
        TEMP(".temp"),
        DATA(".data"),
        LYRIC(".lyric"),
        SEGMENT_CACHE(".segment"),
        LOCALVIDEO(".localvideo"),
        LOCALVIDEOEDIT(".localvideoedit"),
        LOCALVIDEOLIBFONT(".localvideolibfont"),
        LOCALALBUMEDIT(".localalbumedit");

        final String dirName;

        CacheFileType(String dirName) {
            this.dirName = dirName;
        }
    }

    public static File getCacheDir(CacheFileType type) {
        return getCacheDir(type.dirName);
    }

    /** A named directory under the app's external files dir (internal files dir when none). */
    public static File getCacheDir(String dirName) {
        Context context = AppContextUtils.getApplication();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static String getCacheDirPath(CacheFileType type) {
        File dir = getCacheDir(type);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
