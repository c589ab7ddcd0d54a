package com.yy.mobile.file;

import android.content.Context;

/**
 * Where file requests are submitted.
 */
public interface FileRequestPortal {

    void init(Context context);

    FileProcessor getCommonProcessor();

    FileRequest submitFileRequest(FileRequest request);
}
