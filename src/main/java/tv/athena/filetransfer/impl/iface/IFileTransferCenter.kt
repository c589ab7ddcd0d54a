package tv.athena.filetransfer.impl.iface

import transfer.DownloadTask

/**
 * Runs the transfer tasks, each known by its url.
 */
interface IFileTransferCenter {
    fun createTask(task: DownloadTask)

    fun continuing(url: String)

    fun pauseTask(url: String)

    fun cancelTask(url: String)

    fun deleteTask(url: String, deleteTempFile: Boolean)
}
