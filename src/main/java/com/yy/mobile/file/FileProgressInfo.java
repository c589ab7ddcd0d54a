package com.yy.mobile.file;

/**
 * How much of a file request is done.
 */
public class FileProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public FileProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    @Override
    public String toString() {
        return "FileProgressInfo{" + mProgress + "/" + mTotal + '}';
    }
}
