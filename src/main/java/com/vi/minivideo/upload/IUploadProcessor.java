package com.vi.minivideo.upload;

import android.content.Context;

/** Uploads a local file to object under bucket, whole or in parts. */
public interface IUploadProcessor {
    void uploadData(Context context, String bucket, String object, String filePath, UploadCallback<Object, Object> callback);

    void multipartUploadData(Context context, String bucket, String object, String filePath, UploadCallback<Object, Object> callback);
}
