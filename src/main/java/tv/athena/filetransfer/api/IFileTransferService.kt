package tv.athena.filetransfer.api

/**
 * Downloads and uploads files, each task known by its url; results reach the task's callback.
 */
interface IFileTransferService {
    fun pause(url: String)

    fun cancel(url: String)

    fun continuing(url: String, callback: IFileTransferCallback?)

    fun downloadFile(downloadInfo: DownloadInfo, callback: IFileTransferCallback)

    fun uploadFile(uploadInfo: UploadInfo, callback: IFileTransferCallback)

    fun downloadMultipleFiles(downloadInfoList: MutableList<DownloadInfo>, callback: IMultipleFileTransferCallback)
}
