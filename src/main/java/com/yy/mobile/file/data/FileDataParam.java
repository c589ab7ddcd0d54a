package com.yy.mobile.file.data;

/**
 * Where a data request keeps its file: a directory and the key that names the file in it.
 */
public class FileDataParam {
    private final String mDataDir;
    private final String mDataKey;

    public FileDataParam(String dataDir, String dataKey) {
        mDataDir = dataDir;
        mDataKey = dataKey;
    }

    public String getDataDir() {
        return mDataDir;
    }

    public String getDataKey() {
        return mDataKey;
    }
}
