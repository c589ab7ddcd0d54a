package com.yy.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for images and temp files: temp files live in the "temp" folder of the app's
 * cache, images in its "image" cache folder.
 */
public class YYFileUtils {

    private static File tempDir(Context context) {
        return new File(context.getCacheDir(), "temp");
    }

    public static File getTempFile(Context context, String name) {
        File dir = tempDir(context);
        dir.mkdirs();
        return new File(dir, name);
    }

    public static boolean isTempFile(Context context, String path) {
        return path != null && path.startsWith(tempDir(context).getPath() + File.separator);
    }

    /** Where an image of this name is kept in the image cache folder. */
    public static String getYYImageFileLocalPath(String path) {
        File dir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "image");
        dir.mkdirs();
        return new File(dir, getFileName(path)).getPath();
    }

    public static String getFileName(String path) {
        return BasicFileUtils.getFileName(path);
    }

    public static String getDirOfFilePath(String path) {
        return BasicFileUtils.getDirOfFilePath(path);
    }

    /** The extension with its dot, such as ".jpg"; "" when the name has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i >= 0 ? name.substring(i) : "";
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean removeFile(String path) {
        return FileUtil.delete(path);
    }

    /** The whole file as UTF-8 text, null when it cannot be read. */
    public static String readJsonData(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality)
            throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
    }
}
