package tv.athena.filetransfer.impl.util

import logging.Logger

/**
 * Reports the start, success and failure of each download (true) or upload (false) task.
 */
object FileTransferReport {
    private const val TAG = "FileTransferReport"

    fun reportTaskStart(isDownload: Boolean) = report(isDownload, "start")

    fun reportTaskSuccess(isDownload: Boolean) = report(isDownload, "success")

    fun reportTaskFailure(isDownload: Boolean) = report(isDownload, "failure")

    private fun report(isDownload: Boolean, event: String) {
        Logger.info(TAG, (if (isDownload) "download " else "upload ") + event)
    }
}
