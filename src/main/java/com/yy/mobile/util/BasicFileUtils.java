package com.yy.mobile.util;

import java.io.File;

/**
 * Path helpers and recursive directory removal.
 */
public class BasicFileUtils {

    public static boolean isFileExisted(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** The last segment of the path. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf(File.separatorChar);
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** The path up to its last separator, "" when it has none. */
    public static String getDirOfFilePath(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf(File.separatorChar);
        return i >= 0 ? path.substring(0, i) : "";
    }

    public static void removeDir(String path) {
        FileUtil.deleteDir(path);
    }
}
