package com.ixvera.bi.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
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
 * 视频编辑库的文件工具
 */
public class FileUtils2 {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copyStream(in, out);
    }

    /**
     * 复制文件, 目标目录不存在时创建
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        prepareFile(dest);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
        }
        return true;
    }

    public static boolean copyFile(String srcPath, String destPath) throws IOException {
        return copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean copyFileByPath(String srcPath, String destPath) throws IOException {
        return copyFile(srcPath, destPath);
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileLength(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 创建路径对应的目录
     */
    public static boolean makeDirs(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean prepareDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * 确保文件的父目录存在
     */
    public static boolean prepareFile(File file) {
        return file != null && prepareDir(file.getAbsoluteFile().getParentFile());
    }

    /**
     * @return 文件内容, 读取失败时为null
     */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    public static String readString(String path) {
        return readFile(path);
    }

    public static String readText(String path) {
        return readFile(path);
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        prepareFile(file);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeStringToFile(String path, String content) {
        return writeFile(path, content);
    }

    public static boolean writeText(String path, String content) {
        return writeFile(path, content);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        prepareFile(file);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把 assets 里的 zip 解压到目录
     */
    public static boolean unzipAsset(Context context, String assetName, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName))) {
            File root = new File(destDir);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    prepareDir(out);
                } else {
                    prepareFile(out);
                    try (OutputStream os = new FileOutputStream(out)) {
                        copyStream(zip, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
