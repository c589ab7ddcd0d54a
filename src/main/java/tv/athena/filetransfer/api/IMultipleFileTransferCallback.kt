package tv.athena.filetransfer.api

/**
 * Told about each file of a batch download, then once about the whole batch with the urls that
 * failed.
 */
interface IMultipleFileTransferCallback {
    fun onSingleComplete(url: String, filePath: String)

    fun onSingleFail(url: String, code: Int, errorInfo: String)

    fun onSingleProgressChange(url: String, progress: Int)

    fun onComplete(success: Boolean, failedUrls: ArrayList<String>)
}
