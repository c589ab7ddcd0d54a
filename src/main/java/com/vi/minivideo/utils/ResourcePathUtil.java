package com.vi.minivideo.utils;

import com.vi.minivideo.util.CacheDirUtil;

import java.io.File;

/**
 * Folders of the camera's resources, by resource type or by name, under the camera cache.
 */
public class ResourcePathUtil {

    public static String getResourcePath(String resourceType) {
        return dir("resource" + File.separator + (resourceType == null ? "0" : resourceType));
    }

    public static String getFilePath(String dirName, String fileName) {
        return dir(dirName) + File.separator + fileName;
    }

    private static String dir(String name) {
        File dir = new File(CacheDirUtil.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
