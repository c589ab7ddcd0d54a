/*
 * Forwards file transfer requests (pause, cancel, resume, download, upload and batch download)
 * through ClientMessageManager, packing each into a Bundle sent with a numeric message code.
 * Download and upload first register the caller's callback under the file URL. The request is sent
 * only if no callback was already registered for that URL; otherwise the caller gets an immediate
 * TASK_EXISTS failure. Batch downloads give each file an adapter callback that feeds one shared
 * MultipleDownloadTracker. init and unInit bind and unbind the service connection.
 */
package download

import android.os.Bundle
import app.download.MultipleDownloadTracker
import transfer.ErrorCodes
import logging.Logger
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.IMultipleFileTransferCallback
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.util.ClientMessageManager

@ServiceRegister(serviceInterface = IFileTransferService::class)
internal class FileTransferService : IFileTransferService, AxisLifecycle {

    /**
     * The same code goes into the "status" field and is also the message code. No callback is
     * added or removed, so the URL's existing registration stays in place.
     */
    override fun pause(url: String) {
        val bundle = Bundle()
        bundle.putInt("status", 1003)
        bundle.putString("url", url)
        ClientMessageManager.send(bundle, 1003)
    }

    override fun cancel(url: String) {
        val bundle = Bundle()
        bundle.putInt("status", 1004)
        bundle.putString("url", url)
        ClientMessageManager.send(bundle, 1004)
    }

    /**
     * Uses putCallback rather than addCallbackIfAbsent, so there is no duplicate check here and
     * the resume message is sent even when callback is null.
     */
    override fun continuing(url: String, callback: IFileTransferCallback?) {
        callback?.let {
            ClientMessageManager.putCallback(url, it)
        }
        val bundle = Bundle()
        bundle.putInt("status", 1008)
        bundle.putString("url", url)
        ClientMessageManager.send(bundle, 1008)
    }

    override fun downloadFile(downloadInfo: DownloadInfo, callback: IFileTransferCallback) {
        // Deduplication is keyed only on the URL. A second download of the same URL fails at once
        // and sends nothing to the service.
        if (ClientMessageManager.addCallbackIfAbsent(downloadInfo.url, callback)) {
            val bundle = Bundle()
            bundle.putParcelable("download_info", downloadInfo)
            ClientMessageManager.send(bundle, 2001)
        } else {
            callback.onFailure(ErrorCodes.TASK_EXISTS.code, "任务以存在队列中，请勿重复执行任务。")
            Logger.log("DownloadService", "任务以存在队列中，请耐心等候。")
        }
    }

    override fun uploadFile(uploadInfo: UploadInfo, callback: IFileTransferCallback) {
        Logger.debug("DownloadService", "接收上传任务")
        // Uses the same URL-keyed addCallbackIfAbsent as downloadFile, so an upload and a download
        // with the same URL also collide.
        if (ClientMessageManager.addCallbackIfAbsent(uploadInfo.url, callback)) {
            val bundle = Bundle()
            bundle.putParcelable("upload_info", uploadInfo)
            ClientMessageManager.send(bundle, 2002)
        } else {
            callback.onFailure(ErrorCodes.TASK_EXISTS.code, "任务以存在队列中，请勿重复执行任务。")
            Logger.log("DownloadService", "任务以存在队列中，请耐心等候。")
        }

    }

    override fun downloadMultipleFiles(downloadInfoList: MutableList<DownloadInfo>, callback: IMultipleFileTransferCallback) {
        // A single tracker is shared by every file in the list; each file reports to it by its own
        // URL.
        val tracker = MultipleDownloadTracker(downloadInfoList, callback)
        // Each entry gets its own adapter callback. It forwards progress, completion and failure
        // to the tracker, tagged with info.url.
        downloadInfoList.forEach { info ->

            if (ClientMessageManager.addCallbackIfAbsent(info.url, object : IFileTransferCallback {
                        override fun onProgressChange(progress: Int) {
                            tracker.onFileProgress(info.url, progress)
                        }

                        // Pause and cancel events are ignored, so the tracker receives nothing for
                        // them.
                        override fun onPaused() {

                        }

                        override fun onComplete(jsonString: String) {
                            tracker.onFileComplete(info.url, jsonString)
                        }

                        override fun onCanceled() {

                        }

                        override fun onFailure(errorCode: Int, errorInfo: String) {
                            tracker.onFileFail(info.url, errorCode, errorInfo)
                        }

                    })) {
                val bundle = Bundle()
                bundle.putParcelable("download_info", info)
                ClientMessageManager.send(bundle, 2001)
            } else {
                // A duplicate URL is reported through onSingleFail and the loop carries on, so the
                // other entries are still sent.
                callback.onSingleFail(info.url, ErrorCodes.TASK_EXISTS.code, "任务以存在队列中，请勿重复执行任务。")
                Logger.log("DownloadService", "任务以存在队列中，请耐心等候。")
            }

        }
    }

    override fun init() {
        Logger.info("DownloadService", "--------------------FileTransferService init --------------")
        ClientMessageManager.bindService()
    }

    override fun unInit() {
        ClientMessageManager.unbindService()
    }
}
