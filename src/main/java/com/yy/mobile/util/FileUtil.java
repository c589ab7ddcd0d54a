package com.yy.mobile.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: existence checks, deletion, renaming, closing and unzipping.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** True when the path is no directory or a directory without entries. */
    public static boolean isDirEmpty(String path) {
        String[] names = path == null ? null : new File(path).list();
        return names == null || names.length == 0;
    }

    public static boolean createNewFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    public static void delete(List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                delete(path);
            }
        }
    }

    /** Deletes a directory with all it holds, or a single file. */
    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    private static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return !file.exists() || file.delete();
    }

    public static boolean rename(File from, String toPath) {
        File to = new File(toPath);
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static File[] unzip(String zipPath, String targetDir, String prefix) throws IOException {
        return unzip(new File(zipPath), targetDir, prefix);
    }

    /**
     * Extracts the entries whose names start with prefix ("" for all) under targetDir and returns
     * the files written.
     */
    public static File[] unzip(File zip, String targetDir, String prefix) throws IOException {
        List<File> out = new ArrayList<>();
        File dir = new File(targetDir);
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                if (prefix != null && !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     FileOutputStream os = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
                out.add(target);
            }
        }
        return out.toArray(new File[0]);
    }
}
