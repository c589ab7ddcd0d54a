/*
 * Uploads one local file to an OSS bucket as a single asynchronous put and streams its progress to
 * an AsyncMultiCall callback. enqueue stores the callback, builds the put request with a public
 * cache header and starts the put, keeping its task so cancel can stop it. Progress events update
 * lastResult and emit only intermediate values. onSuccess builds one finished value from
 * lastResult, emits it and then completes, while a failure ends the stream with onError.
 */
package com.dralavo.storage.upload.aliyun

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dralavo.arch.observable.AsyncMultiCall
import upload.UploadProgress

internal class AliyunProgressUploadCall(
        private val request: UploadRequest
) : AsyncMultiCall<UploadProgress> {

    /**
     * Handle of the running put; it stays null until enqueue runs, so calling cancel before
     * enqueue does nothing.
     */
    private var task: OSSAsyncTask<*>? = null
    private var callback: AsyncMultiCall.Callback<UploadProgress>? = null
    /**
     * Latest progress seen; onSuccess reads it to report the final size.
     */
    private var lastResult: UploadProgress? = null

    override fun enqueue(callback: AsyncMultiCall.Callback<UploadProgress>) {
        this.callback = callback
        val put = PutObjectRequest(request.bucketName, request.objectName, request.uploadFilePath)

        val metadata = ObjectMetadata()
        // max-age is in seconds: 31536000 / 86400 = 365 days, so caches may keep the object for a
        // year.
        metadata.cacheControl = "public,max-age=31536000"
        put.metadata = metadata

        put.progressCallback = OSSProgressCallback {
            // The lambda's request parameter shadows the field, so the fields below are reached
            // through this@AliyunProgressUploadCall.
            request, currentSize, totalSize ->

            val uploadProgress = UploadProgress(
                    filePath = this@AliyunProgressUploadCall.request.uploadFilePath,
                    url = this@AliyunProgressUploadCall.request.url,
                    isFinish = currentSize >= totalSize,
                    currentSize = currentSize,
                    totalSize = totalSize
            )

            // Stored even for the last event, so onSuccess can reuse its size; for example 500 of
            // 500 bytes is kept but not emitted.
            lastResult = uploadProgress

            // The final progress is reported from onSuccess
            if (currentSize < totalSize) {
                this@AliyunProgressUploadCall.callback?.onNext(uploadProgress)
            }
        }


        val listener = object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // Request exception
                val e: Exception = (clientException
                    ?: serviceException
                            ?: RuntimeException("upload file fail"))
                // A client exception takes precedence over a service exception; if the SDK passes
                // neither, a generic RuntimeException is reported.
                this@AliyunProgressUploadCall.callback?.onError(e)
            }

            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // totalSize is set to currentSize so the final value reads complete; for example,
                // a last event of 480 of 500 yields 480 of 480. With no progress event at all,
                // only path and url are passed.
                val uploadProgress = lastResult?.let {
                    UploadProgress(
                            filePath = this@AliyunProgressUploadCall.request.uploadFilePath,
                            url = this@AliyunProgressUploadCall.request.url,
                            isFinish = true,
                            currentSize = it.currentSize,
                            totalSize = it.currentSize
                    )
                } ?: UploadProgress(
                        filePath = this@AliyunProgressUploadCall.request.uploadFilePath,
                        url = this@AliyunProgressUploadCall.request.url
                )

                this@AliyunProgressUploadCall.callback?.onNext(uploadProgress)
                // onNext comes before onComplete so subscribers receive the final value before the
                // stream ends.
                this@AliyunProgressUploadCall.callback?.onComplete()
            }
        }

        task = this.request.oss.asyncPutObject(put, listener)
    }

    override fun cancel() {
        task?.cancel()
    }
}
