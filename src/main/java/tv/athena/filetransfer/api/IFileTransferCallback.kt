package tv.athena.filetransfer.api

/**
 * Told about one transfer: its progress in percent, a pause or cancel, the answer on success, or
 * the failure.
 */
interface IFileTransferCallback {
    fun onProgressChange(progress: Int)

    fun onPaused()

    fun onComplete(jsonString: String)

    fun onCanceled()

    fun onFailure(errorCode: Int, errorInfo: String)
}
