package com.vi.basesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Directory helpers: make, copy and delete whole directories.
 */
public class FileUtil2 {

    /** Makes the directory (and its parents) when it does not exist. */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies the directory tree from into to. */
    public static void copyDir(String from, String to) throws IOException {
        File src = new File(from);
        File dst = new File(to);
        if (!dst.isDirectory() && !dst.mkdirs()) {
            throw new IOException("cannot create " + to);
        }
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDir(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /** Deletes the directory and everything in it. */
    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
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
}
