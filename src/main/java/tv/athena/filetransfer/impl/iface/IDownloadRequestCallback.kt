package tv.athena.filetransfer.impl.iface

/**
 * Told by the request managers about each url's progress in percent and its end.
 */
interface IDownloadRequestCallback {
    fun onError(url: String, error: String)

    fun onProgress(url: String, progress: Int)

    fun onSuccess(url: String, response: String)
}
