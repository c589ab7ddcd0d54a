package transfer

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo

/**
 * One file transfer kept by the transfer center under its url: a download (type 2001) with its
 * DownloadInfo or another transfer (type 2002) such as an upload with its UploadInfo.
 */
class DownloadTask(
    var url: String,
    var type: Int,
    var downloadInfo: DownloadInfo? = null,
    var uploadInfo: UploadInfo? = null
) {
    var state: Int = 0

    val info: DownloadInfo?
        get() = downloadInfo
}
