package com.vi.minivideo.utils;

import java.io.File;

public class FileUtils2 {

    public static boolean isDirExist(File dir) {
        return dir.exists() && dir.isDirectory();
    }

    /** Whether dir holds an entry of that name. */
    public static boolean isDirContainFile(File dir, String name) {
        return new File(dir, name).exists();
    }

    /** A missing directory counts as empty. */
    public static boolean isEmptyDir(String path) {
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
