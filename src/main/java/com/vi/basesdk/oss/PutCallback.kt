/*
 * Completion callback for one put upload. A failure becomes an UploadException with a code on the
 * per-file emitter. On success it marks the UploadInfo2 finished, records the request id and end
 * time, emits it once more and completes the stream. The ossReqId set here is what OssFileUploader
 * checks to decide that every file is done.
 */
package com.vi.basesdk.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import io.reactivex.ObservableEmitter
import logging.Logger
import java.net.SocketTimeoutException

/**
 * Oss Callback
 */
class PutCallback(
    private val uploadInfo: UploadInfo2,
    private val emitter: ObservableEmitter<UploadInfo2>,
    private val metadata: ObjectMetadata
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    companion object {
        private const val TAG = "OssFileUploader"
    }

    override fun onFailure(request: PutObjectRequest, e: ClientException?, e1: ServiceException?) {
        Logger.info(TAG, "performOssUpload Error ${uploadInfo.localFile} $e $e1")
        // Once the per-file stream is disposed, the failure is only logged.
        if (emitter.isDisposed) {
            return
        }

        if (e != null) {
            // Client errors caused by a socket timeout get -402, other client errors -400, service
            // errors -500, and the case with neither exception -200; the first three carry the
            // request's content type.
            if (e.cause is SocketTimeoutException) {
                emitter.onError(UploadException(-402, metadata.contentType, e.message))
            } else {
                emitter.onError(UploadException(-400, metadata.contentType, e.message))
            }
        } else if (e1 != null) {
            emitter.onError(UploadException(-500, metadata.contentType, e1.message))
        } else {
            emitter.onError(UploadException(-200, msg = "upload failed!"))
        }
    }

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
        Logger.info(TAG, "performOssUpload Success ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}")
        // Setting uploadedSize to the full length makes calculatePercent count this file as
        // complete, even if the last progress callback reported less.
        uploadInfo.uploadedSize = uploadInfo.localFile.length()
        uploadInfo.markFinished()
        uploadInfo.ossReqId = result.requestId
        uploadInfo.endTime = System.currentTimeMillis()
        emitter.onNext(uploadInfo)
        emitter.onComplete()
    }
}
