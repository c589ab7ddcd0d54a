package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache directories: the external cache when storage is mounted, else the internal one.
 */
public class DiskCache {

    public static File getCacheDir(Context context, String uniqueName) {
        return getCacheDir(context, false, uniqueName);
    }

    public static File getCacheDir(Context context, boolean internalOnly, String uniqueName) {
        File base = null;
        if (!internalOnly && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    public static File getExternalFilesDir(Context context, String uniqueName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, uniqueName);
    }
}
