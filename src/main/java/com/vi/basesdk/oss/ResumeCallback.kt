/*
 * Completion callback for a resumable upload, mirroring PutCallback. A failure becomes an
 * UploadException code on the per-file emitter. On success it fills in size, finished state,
 * request id and end time, then emits the info a last time and completes the stream.
 */
package com.vi.basesdk.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import io.reactivex.ObservableEmitter
import logging.Logger

/**
 * Resume Callback
 */
class ResumeCallback(
    private val uploadInfo: UploadInfo2,
    private val emitter: ObservableEmitter<UploadInfo2>
) : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {

    companion object {
        private const val TAG = "OssFileUploader"
    }

    override fun onFailure(
        request: ResumableUploadRequest,
        e: ClientException?,
        e1: ServiceException?
    ) {
        Logger.info(TAG, "performResumeUpload Error ${uploadInfo.localFile} $e $e1")
        // Once the per-file stream is disposed, the failure is only logged.
        if (emitter.isDisposed) {
            return
        }

        // Any client error gets -400, a service error with HTTP status 400 gets -501, other
        // service errors -500, and neither -200. The content type reported here is always
        // video/mp4, not the file's own type.
        if (e != null) {
            val contentType = "video/mp4"
            emitter.onError(UploadException(-400, contentType, e.message))
        } else if (e1 != null) {
            val contentType = "video/mp4"
            if (e1.statusCode == 400) {
                emitter.onError(UploadException(-501, contentType, e1.message))
            } else {
                emitter.onError(UploadException(-500, contentType, e1.message))
            }
        } else {
            emitter.onError(UploadException(-200, msg = "upload failed!"))
        }
    }

    override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
        Logger.info(TAG,
            "performResumeUpload Success ${uploadInfo.localFile} Url: ${uploadInfo.uploadedUrl}"
        )

        // The full length lets calculatePercent count this file as complete before the stream
        // completes.
        uploadInfo.uploadedSize = uploadInfo.localFile.length()
        uploadInfo.markFinished()
        uploadInfo.ossReqId = result.requestId
        uploadInfo.endTime = System.currentTimeMillis()
        emitter.onNext(uploadInfo)
        emitter.onComplete()
    }
}
