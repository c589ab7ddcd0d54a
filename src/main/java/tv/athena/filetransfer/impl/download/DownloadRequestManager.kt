/*
 * Downloads files over HTTP into a "<name>.tmp" file beside the target. Once the body has been
 * fully read, it renames the temp file to the target path, and reports errors, percent progress
 * and success through the injected callback. startTask is the entry point: with fewer than five
 * requests in flight it starts either a fresh download or a ranged resume, and otherwise it parks
 * the task in one of three priority lists. Each in-flight request is held in a map keyed by URL,
 * and the finish, failure, cancel and error paths call onRequestFinished, which drops that entry
 * and starts the next parked task. The map and lists are plain collections with no locking.
 */
package tv.athena.filetransfer.impl.download

import app.axis.AxisService
import priority.PriorityConfig
import transfer.DownloadTask
import logging.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.impl.iface.FileTransferApi
import tv.athena.filetransfer.impl.iface.IDownloadRequestCallback
import tv.athena.filetransfer.impl.util.FileTransferReport
import tv.athena.filetransfer.impl.util.HttpStatusChecker
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class DownloadRequestManager(val callback: IDownloadRequestCallback) {

    companion object {
        private var TAG = "DownloadRequestManager"
    }

    /**
     * In-flight requests by URL; its size is what startTask compares against the limit of five,
     * and cancelTask looks requests up here. A second task with the same URL overwrites the
     * earlier entry.
     */
    private val requests = mutableMapOf<String, IRequest<InputStream>>()
    /**
     * Tasks parked by startTask when the limit is reached, one list per priority;
     * onRequestFinished always takes from the front of a list.
     */
    private val urgentTasks: MutableList<DownloadTask> = mutableListOf()
    private val highTasks: MutableList<DownloadTask> = mutableListOf()
    private val normalTasks: MutableList<DownloadTask> = mutableListOf()

    /**
     * Fresh download: FileDownloadCallback writes the whole body to the temp file from byte 0 and
     * renames it to targetName afterwards. If the HTTP service or the API object can't be obtained
     * it returns silently, with no error callback and no entry in requests.
     */
    private fun startDownload(downloadInfo: DownloadInfo) {

        Logger.info(TAG, "start download")
        val url = downloadInfo.url
        val targetPath = downloadInfo.filePath
        val targetDirectory = File(targetPath)
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs()
        }
        val targetFileName = downloadInfo.fileName
        // For filePath "/data/dl" and fileName "a.zip" this gives "/data/dl/a.zip" on a '/'
        // separator and the temp file "/data/dl/a.zip.tmp"; continueDownload and deleteTempFile
        // build the same names.
        val targetName = "$targetPath${File.separator}$targetFileName"
        val tempFile = File("$targetName.tmp")

        //添加点
        FileTransferReport.reportTaskStart(true)

        val request: IRequest<InputStream>?

        val httpService = AxisService.getService(IHttpService::class.java)
        if (httpService != null) {
            val buildApi = httpService.create(FileTransferApi::class.java)
            if (buildApi != null) {
                request = buildApi.downloadFile(url)
            } else {
                return
            }
        } else {
            return
        }
        if (request != null) {

            Logger.debug(TAG, "-------> HeaderUrl:${request.getUrl()}")

            request.enqueue(FileDownloadCallback(request, this, url, tempFile, targetName))
            // Registered right after enqueue, so this slot counts toward the limit of five until
            // onRequestFinished removes it.
            requests[url] = request
        }
    }

    /**
     * Resumable download: asks only for the bytes after what the temp file already holds and
     * writes them at that offset through RandomAccessFile, so a paused task continues instead of
     * restarting.
     */
    private fun continueDownload(downloadInfo: DownloadInfo) {
        Logger.info(TAG, "start continue  download")
        val url = downloadInfo.url
        val targetPath = downloadInfo.filePath
        val targetDirectory = File(targetPath)
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs()
        }
        val targetFileName = downloadInfo.fileName
        val targetName = "$targetPath${File.separator}$targetFileName"
        var tempFile = File("$targetName.tmp")
        var downloaded: Long = 0

        // With no temp file the offset stays 0 and the range asks for the whole file.
        if (tempFile.exists()) {
            downloaded = tempFile.length()
            Logger.info(TAG, "downloadLength:$downloaded")
        }

        Logger.debug(TAG, "downlaod:$url")

        val request: IRequest<InputStream>?

        val httpService = AxisService.getService(IHttpService::class.java)
        if (httpService != null) {
            val buildApi = httpService.create(FileTransferApi::class.java)
            if (buildApi != null) {
                // A 1000-byte temp file gives the Range value "bytes=1000-".
                request = buildApi.downloadContinueFile(url, "bytes=$downloaded-")
            } else {
                return
            }
        } else {
            return
        }

        if (request != null) {
            var accessFile : RandomAccessFile? = null

            request.enqueue(object : ICallback<InputStream> {
                override fun onFailure(request: IRequest<InputStream>, ex: Throwable?) {
                    val errString = ex?.message ?: "网络链接失败！"
                    callback.onError(url, errString)
                    onRequestFinished(url)
                }

                override fun onResponse(response: IResponse<InputStream>) {
                    Logger.info(
                            TAG,
                            "网络情况异常，http Status Code:${response.getStatusCode()}"
                    )
                    if (!HttpStatusChecker.isSuccess(response.getStatusCode())) {
                        callback.onError(url, "网络情况异常，http Status Code:${response.getStatusCode()}")
                        onRequestFinished(url)
                        return
                    }
                    // Only 206 Partial Content means the server honoured the range; any other
                    // success code is taken as the full body, so the offset is reset and writing
                    // later seeks to 0.
                    if (response.getStatusCode() != 206) {
                        downloaded = 0
                    }
                    val header = response.getHeader("content-length")
                    // content-length covers only this body, so the stored offset is added: a 206
                    // with content-length 500 after 1000 stored bytes gives totalSize 1500. A
                    // missing header counts as 0, and a non-numeric one throws from toLong.
                    val totalSize = (header?.toLong() ?: 0L) + downloaded

                    Logger.info(TAG, "totalSize:$totalSize")

                    if (totalSize == 0L) {
                        callback.onError(url, "下载文件大小异常")
                        onRequestFinished(url)
                        return
                    } else if (header != null && totalSize == downloaded) {
                        tempFile.renameTo(File(targetName))
                        callback.onSuccess(url, targetName)
                        onRequestFinished(url)
                        return
                    } else if (totalSize < downloaded) {
                        tempFile.delete()
                        tempFile = File("$targetName.tmp")
                    } else {
                        // Mode "rwd" writes file content synchronously to the device on each
                        // write; seek places new bytes right after the kept ones.
                        accessFile = RandomAccessFile(tempFile, "rwd")
                        accessFile?.seek(downloaded)
                    }

                    val result = response.getResult()
                    var length: Int
                    val buffer = ByteArray(2048)
                    // Progress starts from the stored bytes: with the example above, 250 new bytes
                    // report 1250 * 100 / 1500 = 83.
                    var progress: Long = downloaded

                    try {
                        while (result?.read(buffer, 0, 2048).also {
                                    if (it == null) {
                                        length = 0
                                    } else {
                                        length = it
                                    }
                                } != -1) {

                            // A cancelled request stops the copy without renaming; the partial
                            // temp file stays for a later resume, and onRequestFinished starts the
                            // next queued task.
                            if (request.isCanceled()) {
                                onRequestFinished(url)
                                return
                            }
                            accessFile?.write(buffer, 0, length)
                            progress += length
                            if (totalSize != 0L) {
                                Logger.info(TAG, "progress:$progress   totalSize:$totalSize")

                                callback.onProgress(url, (progress * 100 / totalSize).toInt())
                            }
                        }
                    } catch (e: Throwable) {
                        callback.onError(url, e.message ?: "文件读写流异常！")
                        Logger.errorLazy(TAG, {
                            e
                        })
                        // keep the partial temp file for resuming instead of reporting success
                        onRequestFinished(url)
                        return
                    } finally {
                        // Both streams are closed on every exit from the try, including the early
                        // return on cancel and the error return.
                        result?.close()
                        accessFile?.close()
                    }

                    // Reached only when the read loop ended at end of stream; the temp file
                    // becomes the target.
                    tempFile.renameTo(File(targetName))
                    callback.onSuccess(url, targetName)
                    onRequestFinished(url)
                }

            })

            requests.put(url, request)
        }
    }

    /**
     * Frees the slot for url and starts at most one parked task, checking the high list first,
     * then urgent, then normal. startTask queues that task again if the limit is still reached.
     */
    private fun onRequestFinished(url: String) {
        requests.remove(url)

        try {
            if (highTasks.size > 0) {
                startTask(highTasks.removeAt(0))
                return
            }

            if (urgentTasks.size > 0) {
                startTask(urgentTasks.removeAt(0))
                return
            }

            // When all three lists are empty, removeAt throws IndexOutOfBoundsException, which is
            // caught below and only logged.
            startTask(normalTasks.removeAt(0))

        } catch (e: Throwable) {
            Logger.log(TAG, e.message ?: "")
        }
    }

    /**
     * Response handler for fresh downloads. It keeps its own request so it can poll isCanceled
     * while copying, and reports outcomes to FileTransferReport as well as to the manager's
     * callback.
     */
    class FileDownloadCallback(
            val request: IRequest<InputStream>,
            private val manager: DownloadRequestManager,
            private val url: String,
            private val file: File,
            private val targetPath: String
    ) : ICallback<InputStream> {
        override fun onFailure(request: IRequest<InputStream>, ex: Throwable?) {
            val errString = ex?.message ?: "网络联接失败！"
            manager.callback.onError(url, errString)
            manager.onRequestFinished(url)
            FileTransferReport.reportTaskFailure(true)
        }

        @Throws(IOException::class)
        override fun onResponse(response: IResponse<InputStream>) {
            var result: InputStream? = null
            var bos: BufferedOutputStream? = null
            val buffer = ByteArray(2048)
            var len: Int
            var progress: Long = 0
            try {
                Logger.log("Download:", "code:${response.getStatusCode()}")
                if (!HttpStatusChecker.isSuccess(response.getStatusCode())) {
                    manager.callback.onError(url, "网络情况异常，http Status Code:${response.getStatusCode()}")
                    manager.onRequestFinished(url)
                    return
                }
                val header = response.getHeader("content-length")
                // Without a content-length header, or with a value of 0, no progress is reported,
                // but the body is still saved.
                val totalSize = header?.toLong()
                result = response.getResult()

                // FileOutputStream truncates any existing temp file, so a fresh download never
                // appends to leftover bytes.
                bos = BufferedOutputStream(FileOutputStream(file))
                while (result?.read(buffer, 0, 2048).also {
                            if (it == null) {
                                len = 0
                            } else {
                                len = it
                            }
                        } != -1) {

                    if (request.isCanceled()) {
                        manager.onRequestFinished(url)
                        return
                    }
                    bos.write(buffer, 0, len)
                    progress += len
                    if (totalSize != null && totalSize != 0L) {
                        // The percentage uses Long math before narrowing: 1,500,000 of 3,000,000
                        // bytes gives 50.
                        manager.callback.onProgress(url, (progress * 100 / totalSize).toInt())
                    }
                }
            } catch (e: Throwable) {
                manager.callback.onError(url, e.message ?: "")
                manager.onRequestFinished(url)
                // a failed download must not be reported as a success
                return
            } finally {
                result?.close()
                bos?.close()
            }

            // Runs only after the copy loop reached end of stream without cancel or exception.
            file.renameTo(File(targetPath))
            manager.callback.onSuccess(url, targetPath)
            manager.onRequestFinished(url)
            FileTransferReport.reportTaskSuccess(true)
        }
    }

    /**
     * Returns false only for a null task or null info; a task that is queued instead of started
     * also returns true. The !! throws if isContinuing is null.
     */
    fun startTask(task: DownloadTask?) : Boolean {
        if (task != null) {
            val info = task.info
            if (info != null) {
                val maxCurrentRequestSize = 5
                // At five concurrent requests a new task is parked: urgent and high priorities,
                // compared with PriorityConfig, get their own lists, and any other value goes to
                // normalTasks.
                if (requests.size >= maxCurrentRequestSize) {
                    val currentPriority = task.info?.priority
                    val priorityConfig = PriorityConfig
                    when (currentPriority) {
                        priorityConfig.urgentPriority -> {
                            urgentTasks.add(task)
                        }
                        priorityConfig.highPriority-> {
                            highTasks.add(task)
                        }
                        else -> {
                            normalTasks.add(task)
                        }
                    }
                } else {
                    Logger.debug(TAG, "start task ====== ")

                    if (!info.isContinuing!!) {
                        Logger.debug(TAG, "start download--------${task.info?.isContinuing}")
                        startDownload(info)
                    } else {
                        continueDownload(info)
                    }
                }

            } else {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Cancels the in-flight request for the task's URL, if any, and removes the task from every
     * queue. It returns true for any non-null task even when nothing was found. If the request's
     * read loop is still running, it sees isCanceled and calls onRequestFinished, which starts the
     * next task.
     */
    fun cancelTask(task: DownloadTask?) : Boolean {
        if (task != null) {
            val request = requests[task.url]
            request?.cancel()
            requests.remove(task.url)
            urgentTasks.remove(task)
            highTasks.remove(task)
            normalTasks.remove(task)
        } else {
            return false
        }
        return true
    }

    /**
     * Deletes only a regular file at the temp name built as in startDownload; a missing file or a
     * directory at that name is left alone.
     */
    fun deleteTempFile(filePath: String?, fileName: String?) {
        val targetName = "$filePath${File.separator}$fileName"
        val tempFile = File("$targetName.tmp")
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }
}
