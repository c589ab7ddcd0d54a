package com.dralavo.commonutil.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies files and unpacks zips.
 */
public class FileCopyUtils {

    /** Copies a file, or a folder with all it holds, into dir. */
    public static void copyToDir(String path, String dir) throws IOException {
        File src = new File(path);
        File target = new File(dir, src.getName());
        if (src.getCanonicalPath().equals(target.getCanonicalPath())) {
            return;
        }
        if (src.isDirectory()) {
            target.mkdirs();
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyToDir(child.getPath(), target.getPath());
                }
            }
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    /** Unpacks the zip at zipPath into destPath. */
    public static void unzip(String zipPath, String destPath) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destPath, entry.getName());
                String destCanonical = new File(destPath).getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(destCanonical) && !targetCanonical.startsWith(destCanonical + File.separator)) {
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zis, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
