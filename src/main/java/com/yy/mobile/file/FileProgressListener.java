package com.yy.mobile.file;

public interface FileProgressListener {
    void onProgress(FileProgressInfo info);
}
