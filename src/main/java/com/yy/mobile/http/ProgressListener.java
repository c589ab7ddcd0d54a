package com.yy.mobile.http;

/**
 * Told how much of a response body (or an upload) has been transferred.
 */
public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);
}
