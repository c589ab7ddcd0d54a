package com.vi.basesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: existence, copy, delete, read and write, assets, zip and bitmaps.
 */
public class FileUtil3 {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean checkIfFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    /** Copies a file, making the target's directory; false when it fails. */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(path, false);
    }

    /** Deletes a file, or with recursive a directory and all it holds. */
    public static boolean deleteFile(String path, boolean recursive) {
        if (path == null) {
            return false;
        }
        return delete(new File(path), recursive);
    }

    public static boolean deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        return !deleteSelf || !dir.exists() || dir.delete();
    }

    private static boolean delete(File file, boolean recursive) {
        if (recursive) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child, true);
                }
            }
        }
        return !file.exists() || file.delete();
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** Free space of the external storage in MB. */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static String readFileToString(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeStringToFile(String content, String path) {
        return writeBytesToFile(new File(path), content.getBytes(StandardCharsets.UTF_8), false, true);
    }

    public static boolean writeToFile(File file, byte[] bytes, boolean append, boolean makeDirs) {
        return writeBytesToFile(file, bytes, append, makeDirs);
    }

    /** Writes the bytes, appending or replacing, making the parent directory when asked. */
    public static boolean writeBytesToFile(File file, byte[] bytes, boolean append, boolean makeDirs) {
        File parent = file.getParentFile();
        if (makeDirs && parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return compressToFile(bitmap, path, format, quality);
    }

    public static boolean compressToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Copies an asset to the file at destPath. */
    public static boolean copyAssetFile(Context context, String assetName, String destPath) {
        File target = new File(destPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(target);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Copies an asset into the directory dir under its own name. */
    public static boolean copyAssets(Context context, String assetName, String dir) {
        return copyAssetFile(context, assetName, new File(dir, assetName).getAbsolutePath());
    }

    /** Unpacks a zip asset into the directory dir. */
    public static boolean copyAsset(Context context, String zipAssetName, String dir) {
        return unzipAsset(context, zipAssetName, dir);
    }

    public static boolean copyAssetsAndUnZip(Context context, String zipAssetName, String dir) {
        return unzipAsset(context, zipAssetName, dir);
    }

    public static boolean unzipAssetFile(Context context, String zipAssetName, String dir) {
        return unzipAsset(context, zipAssetName, dir);
    }

    public static boolean unzipAsset(Context context, String zipAssetName, String dir) {
        InputStream in = null;
        try {
            in = context.getAssets().open(zipAssetName);
            return unzip(in, dir) >= 0;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /** Unpacks a zip file into dir; the number of files written, -1 on failure. */
    public static int unzip(String zipPath, String dir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            return unzip(in, dir);
        } catch (IOException e) {
            return -1;
        } finally {
            closeQuietly(in);
        }
    }

    public static int unzipCount(String zipPath, String dir) {
        return unzip(zipPath, dir);
    }

    private static int unzip(InputStream source, String dir) throws IOException {
        File root = new File(dir);
        String rootPath = root.getCanonicalPath() + File.separator;
        int count = 0;
        ZipInputStream zip = new ZipInputStream(source);
        try {
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(root, entry.getName());
            if (!out.getCanonicalPath().startsWith(rootPath)) {
                throw new IOException("zip entry outside target: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream os = new FileOutputStream(out);
            try {
                copyStream(zip, os);
            } finally {
                closeQuietly(os);
            }
            count++;
        }
        return count;
        } finally {
            closeQuietly(zip);
        }
    }
}
