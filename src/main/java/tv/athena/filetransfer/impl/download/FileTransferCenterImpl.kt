/*
 * Keeps tasks by URL and routes them by type: 2001 to DownloadRequestManager and 2002 to
 * FileUploadManager. Results and callbacks go out as (url, event code, payload) through
 * SendMessageClient. Both managers share one callback object that maps error, progress and success
 * onto codes 1007, 1005 and 1006. A CPU wake lock is acquired when a URL is first stored and
 * released when deleteTask removes it.
 */
package tv.athena.filetransfer.impl.download

import app.upload.FileUploadManager
import transfer.DownloadTask
import logging.Logger
import tv.athena.filetransfer.impl.iface.IDownloadRequestCallback
import tv.athena.filetransfer.impl.iface.IFileTransferCenter
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.iface.SendMessageClient

class FileTransferCenterImpl(
        private val callBack: IFileTransferProcessCallback,
        private val listener: SendMessageClient
) : IFileTransferCenter {

    /**
     * Keyed by task URL; presence in this map decides when the wake lock is acquired and released.
     */
    private val tasks = mutableMapOf<String, DownloadTask>()

    private val requestCallback = object : IDownloadRequestCallback {
        override fun onError(url: String, error: String) {
            sendMessage(url, 1007, error)
        }

        override fun onProgress(url: String, progress: Int) {
            sendMessage(url, 1005, progress)
        }

        override fun onSuccess(url: String, response: String) {
            sendMessage(url, 1006, response)
        }
    }

    private val requestManager = DownloadRequestManager(requestCallback)

    private val otherTaskManager = FileUploadManager(requestCallback)

    /**
     * 取消任务
     */
    override fun cancelTask(url: String) {

        val currentTask = tasks[url]
        val result: Boolean
        // Cancelling a download also drops the task and deletes its temp file, so it can't be
        // resumed. An upload is cancelled but reported as false and stays in tasks.
        if (currentTask != null && currentTask.type == 2001) {
            result = requestManager.cancelTask(currentTask)
            deleteTask(currentTask.url, true)
        } else if (currentTask != null && currentTask.type == 2002) {
            otherTaskManager.cancelRequest(url)
            result = false
        } else {
            result = false
        }

        sendMessage(url, 1004, result)
    }

    /**
     * 继续下载任务
     */
    override fun continuing(url: String) {
        // Reuses the stored task; createTask finds it already present, so no second wake lock is
        // taken.
        val task = tasks[url]
        if (task == null) {
            sendMessage(url, 1007, "任务不存在,无法继续执行任务，请尝试开始任务。")
        } else {
            createTask(task)
        }
    }

    /**
     *创建任务
     */
    override fun createTask(task: DownloadTask) {
        Logger.info("FileTransferCenter","createTask ....")
        // Only a new URL takes the wake lock; a repeat call still starts the task again below.
        if (tasks[task.url] == null) {
            callBack.acquireCpuWakeLock()
            tasks[task.url] = task
        }
        val result: Boolean = when {
            task.type == 2001 -> {
                Logger.info("FileTransferCenter","download  start ....")
                requestManager.startTask(task)
            }
            task.type == 2002 -> {
                otherTaskManager.enqueue(task)
            }
            else -> {
                false
            }
        }
        sendMessage(task.url, 1001, result)
    }

    override fun deleteTask(url: String, deleteTempFile: Boolean) {

        // Unknown URLs are ignored, so deleting the same URL twice releases the wake lock only
        // once.
        if (tasks[url] != null) {

            callBack.releaseCpuWakeLock()

            if (deleteTempFile) {
                val filePath = tasks[url]?.info?.filePath
                val fileName = tasks[url]?.info?.fileName
                requestManager.deleteTempFile(filePath,fileName)
            }
            tasks.remove(url)
        }
    }

    /**
     * 暂停任务
     */
    override fun pauseTask(url: String) {
        val task = tasks[url]
        val cancel : Boolean

        if (task != null && task.type == 2001) {
            val isContinuing = task.info?.isContinuing

            // Only resumable downloads pause: the request is cancelled, but the task and its temp
            // file stay so continuing can resume from the stored length. Every other task is
            // cancelled outright.
            if (isContinuing == true) {
                Logger.info("FileTransferCenter","暂停任务")
                cancel = requestManager.cancelTask(task)
                task.state = 1003
                sendMessage(url, 1003, cancel)
            } else {
                Logger.info("FileTransferCenter","上传或者不支持断点续传任务只能取消")
                cancelTask(url)
            }

        } else { // 上传
            Logger.info("FileTransferCenter","上传或者不支持断点续传任务只能取消")
            cancelTask(url)
        }
    }

    private fun sendMessage(id: String, eventType: Int, result: Any?) {
        listener.sendMessage(id, eventType, result)
    }
}
