package com.yy.mobile.file.data;

import java.io.File;

/**
 * Where a put or copy request saved its data.
 */
public class FilePutResult {
    private String mDataDir;
    private String mDataKey;
    private File mSavedPath;

    public void setDataDir(String dataDir) {
        mDataDir = dataDir;
    }

    public void setDataKey(String dataKey) {
        mDataKey = dataKey;
    }

    public void setSavedPath(File savedPath) {
        mSavedPath = savedPath;
    }

    public File getSavedPath() {
        return mSavedPath;
    }
}
