package com.dralavo.commonutil.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the common library: media types told by file extension, copies, unzipping,
 * deletes and the free space of the storage.
 */
public class MediaTypeUtil {
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mov", "mkv", "avi", "flv", "webm");

    private static String extension(String pathOrExt) {
        if (pathOrExt == null) {
            return "";
        }
        int dot = pathOrExt.lastIndexOf('.');
        return pathOrExt.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageFormat(String ext) {
        return IMAGE_EXT.contains(extension(ext));
    }

    public static boolean isVideoFormat(String ext) {
        return VIDEO_EXT.contains(extension(ext));
    }

    public static boolean isGifFormat(String ext) {
        return "gif".equals(extension(ext));
    }

    public static boolean isImage(String path) {
        return isImageFormat(path);
    }

    /** True when the file at path is already a picture, so no frame has to be taken from it. */
    public static boolean isMatchingFormat(String path) {
        return isImageFormat(path);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Makes the parent directories of file and removes an old file in its place. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            copyStream(in, dst);
        } finally {
            closeQuietly(in);
        }
    }

    private static void copyStream(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            closeQuietly(out);
        }
    }

    /** Copies the asset of that name into dir, under the same name. */
    public static boolean copyAssetFile(Context context, String assetName, String dir) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            copyStream(in, new File(dir, assetName));
            return true;
        } catch (IOException e) {
            LogUtil.error("MediaTypeUtil", "copyAssetFile " + assetName + ": " + e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean unzip(String zipPath, String dir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            unzipStream(in, dir);
            return true;
        } catch (IOException e) {
            LogUtil.error("MediaTypeUtil", "unzip " + zipPath + ": " + e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean unzipAsset(Context context, String assetName, String dir) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            unzipStream(in, dir);
            return true;
        } catch (IOException e) {
            LogUtil.error("MediaTypeUtil", "unzipAsset " + assetName + ": " + e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static void unzipStream(InputStream in, String dir) throws IOException {
        File root = new File(dir).getCanonicalFile();
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath())) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    copyStream(zip, out);
                }
            }
        } finally {
            closeQuietly(zip);
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes what dir holds, and dir itself when deleteSelf. */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        if (deleteSelf) {
            deleteFile(dir);
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void deletePath(String path, boolean deleteSelf) {
        deleteDir(path, deleteSelf);
    }

    /** Free space of the external storage, in MB. */
    public static long getAvailableSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
    }

    public static long getAvailableSize() {
        return getAvailableSpace();
    }
}
