package com.dralavo.commonutil.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** Writes bitmap to path in the given format; false when bitmap is null or the write fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtil.error("BitmapUtil", "saveBitmap " + path + ": " + e);
            return false;
        } finally {
            MediaTypeUtil.closeQuietly(out);
        }
    }
}
