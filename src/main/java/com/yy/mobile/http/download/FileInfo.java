package com.yy.mobile.http.download;

import java.io.File;

/**
 * One event of a download: its progress in percent and, once done, the saved file.
 */
public class FileInfo {
    public File mFile;
    public int mProgress;
    public boolean mIsDone;
    public String mUrl;

    public FileInfo(File file, int progress, boolean isDone, String url) {
        mFile = file;
        mProgress = progress;
        mIsDone = isDone;
        mUrl = url;
    }
}
