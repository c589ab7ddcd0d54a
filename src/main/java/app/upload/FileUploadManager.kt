/*
 * Runs file uploads through the HTTP service; once five requests are tracked, new tasks wait in
 * urgent, high or normal queues. Requests are keyed by URL in requestMap, and every success,
 * failure or cancel goes through onRequestFinished, which drops the entry and starts one queued
 * task, urgent first. Progress, errors and results reach the callback by URL. The map and queues
 * have no locking.
 */
package app.upload

import app.axis.AxisService
import app.upload2.FileMultipartBody
import priority.PriorityConfig
import transfer.DownloadTask
import java.io.File
import logging.Logger
import tv.athena.filetransfer.impl.iface.FileTransferApi
import tv.athena.filetransfer.impl.iface.IDownloadRequestCallback
import tv.athena.filetransfer.impl.util.FileTransferReport
import tv.athena.filetransfer.impl.util.StatusCodeChecker
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener
import tv.athena.filetransfer.api.UploadInfo

class FileUploadManager(val callback: IDownloadRequestCallback) {

    /**
     * One entry per URL; a second upload to the same URL replaces the earlier entry, so only the
     * latest can be cancelled through the map.
     */
    private var requestMap = mutableMapOf<String, IRequest<String>>()

    private var pendingTasks = mutableListOf<DownloadTask>()  //正常优先级待处理队列
    private var priorityTasks = mutableListOf<DownloadTask>()  //高优先级队列
    private var urgentTasks = mutableListOf<DownloadTask>()  //紧急优先级队列

    /**
     * Cancels the live request, drops queued tasks for the URL, then frees a slot, which starts
     * the next queued task even if nothing was running for that URL.
     */
    fun cancelRequest(url: String) {
        requestMap[url]?.cancel()
        urgentTasks.removeAll { it.url == url }
        priorityTasks.removeAll { it.url == url }
        pendingTasks.removeAll { it.url == url }
        onRequestFinished(url)
    }

    /**
     * 提交上传任务，没有上传信息时返回 false
     */
    fun enqueue(task: DownloadTask): Boolean {
        val info = task.uploadInfo
        if (info != null) {
            // At five or more tracked requests the task is queued instead. Priority is matched by
            // equality with the PriorityConfig values, and anything else, including null, goes to
            // the normal queue.
            if (requestMap.size >= 5) {
                val priority = task.downloadInfo?.priority
                when {
                    priority != null && priority == PriorityConfig.highPriority() -> priorityTasks.add(task)
                    priority != null && priority == PriorityConfig.urgentPriority() -> urgentTasks.add(task)
                    else -> pendingTasks.add(task)
                }
                return true
            }
            // Tasks with uploadInfo return true either way, so true does not mean the upload has
            // started.
            doUpload(info)
            return true
        } else {
            return false
        }
    }

    companion object {
        private var TAG = "UploadRequestManager"
    }

    /**
     * 开始上传
     */
    private fun doUpload(uploadInfo: UploadInfo) {

        // Each multipart part becomes a body, defaulting content type and field name when they are
        // null.
        val files = uploadInfo.multipart.asSequence().map {
            FileMultipartBody(
                mContentType = it.mContentType ?: "application/octet-stream",
                mName = it.mName ?: "file",
                mFileName = it.mFileName,
                mFile = File(it.mFile)
            )
        }.toList()

        //上报url已请求一次
        FileTransferReport.reportTaskStart(false)
        // If the HTTP service or API is unavailable, this returns without tracking or reporting an
        // error, though the start was already reported.
        val req = AxisService.get(IHttpService::class.java)
                ?.create(FileTransferApi::class.java)
                ?.uploadFile(
                    url = uploadInfo.url,
                    bodyList = files,
                    params = uploadInfo.params ?: HashMap()
                ) ?: return

        // Tracked before sending so the finish handler and cancelRequest can find it.
        requestMap[uploadInfo.url] = req
        req.addHeaders(uploadInfo.header)

        req.setProgressListener(object : IProgressListener {
            override fun onProgressChange(total: Long, current: Long) {
                // Whole percent, e.g. 512 of 2048 bytes gives 25; a total of zero or less is not
                // reported.
                if (total > 0) callback.onProgress(uploadInfo.url, (current * 100 / total).toInt())
            }
        })

        req.enqueue(object : ICallback<String> {
            override fun onFailure(request: IRequest<String>, e: Throwable?) {
                val message = e?.message ?: "网络联接失败"
                callback.onError(uploadInfo.url, message)
                onRequestFinished(uploadInfo.url)
                FileTransferReport.reportTaskFailure(false)
            }

            override fun onResponse(response: IResponse<String>) {
                // A non-success status is reported as an error carrying the status code, and the
                // body is not read.
                if (!StatusCodeChecker.isSuccess(response.statusCode)) {
                    callback.onError(
                        uploadInfo.url,
                        "网络情况异常，http Status Code:${response.statusCode}"
                    )
                    onRequestFinished(uploadInfo.url)
                    FileTransferReport.reportTaskFailure(false)
                    return
                }
                // A null result still counts as success, with a fixed placeholder string passed
                // instead.
                val data = response.getResult() ?: "后返回数据为空"
                callback.onSuccess(uploadInfo.url, data)
                onRequestFinished(uploadInfo.url)
                FileTransferReport.reportTaskSuccess(false)
            }
        })
    }

    private fun onRequestFinished(url: String) {
        requestMap.remove(url)
        // enqueue re-checks the limit; when all queues are empty, removeAt(0) throws and is only
        // logged, which is the normal idle path.
        try {
            //从紧急优先级队列取
            when {
                urgentTasks.size > 0 -> enqueue(urgentTasks.removeAt(0))
                priorityTasks.size > 0 -> enqueue(priorityTasks.removeAt(0))
                else -> enqueue(pendingTasks.removeAt(0))
            }
        } catch (e: Throwable) {
            Logger.log(TAG, e.message ?: "")
        }
    }
}
