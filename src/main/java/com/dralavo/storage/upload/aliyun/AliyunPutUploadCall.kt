/*
 * Uploads one local file to an OSS bucket as a single asynchronous put with no progress, reporting
 * one result to an AsyncCall callback. enqueue keeps the callback, starts the put and stores its
 * task so cancel can stop it. The SDK listener maps success to an UploadProgress carrying only the
 * path and url, and maps failure to onFailure. Unlike the progress variant, no cache metadata is
 * set on the request.
 */
package com.dralavo.storage.upload.aliyun

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dralavo.arch.observable.AsyncCall
import upload.UploadProgress

internal class AliyunPutUploadCall(
        private val request: UploadRequest
) : AsyncCall<UploadProgress> {

    private var task: OSSAsyncTask<*>? = null
    private var callback: AsyncCall.Callback<UploadProgress>? = null

    override fun enqueue(callback: AsyncCall.Callback<UploadProgress>) {
        this.callback = callback

        val put = PutObjectRequest(request.bucketName, request.objectName, request.uploadFilePath)
        val listener = object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // Request exception
                val e: Exception = (clientException
                    ?: serviceException
                            ?: RuntimeException("upload file fail"))
                // A client exception takes precedence, then a service exception, then a generic
                // fallback.
                this@AliyunPutUploadCall.callback?.onFailure(e)
            }

            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                val uploadProgress = UploadProgress(
                        filePath = this@AliyunPutUploadCall.request.uploadFilePath,
                        url = this@AliyunPutUploadCall.request.url
                )
                this@AliyunPutUploadCall.callback?.onSuccess(uploadProgress)
            }
        }

        task = this.request.oss.asyncPutObject(put, listener)
    }

    override fun cancel() {
        // Does nothing if enqueue has not run yet.
        task?.cancel()
    }
}
