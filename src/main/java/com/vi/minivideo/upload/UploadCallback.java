package com.vi.minivideo.upload;

/**
 * Progress and end of one file's upload; request is the upload's request and result its result.
 */
public interface UploadCallback<Req, Res> {
    void onProgress(Req request, long currentSize, long totalSize);

    void onSuccess(Req request, Res result);

    void onFailure(Req request, int errorCode);
}
