/*
 * Tracks a batch of downloads by URL and relays progress, success and failure to one
 * IMultipleFileTransferCallback. Each finished or failed URL is removed under the write lock, and
 * when none remain, onComplete reports success or the list of failed URLs. Progress for URLs no
 * longer tracked is dropped.
 */
package app.download

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IMultipleFileTransferCallback
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class MultipleDownloadTracker(downloadInfoList: List<DownloadInfo>, private var callback: IMultipleFileTransferCallback) {
    private val downloadInfos = LinkedHashMap<String, DownloadInfo>()
    private val failedUrls = ArrayList<String>()
    private val lock = ReentrantReadWriteLock(true)

    init {
        for (info in downloadInfoList) {
            // A duplicate URL overwrites the earlier entry, so that URL is tracked and reported
            // only once.
            downloadInfos[info.url] = info
        }
    }

    private fun removeDownloadInfo(url: String): DownloadInfo? {
        lock.writeLock().withLock {
            return downloadInfos.remove(url)
        }
    }

    /**
     * Callers must already hold the write lock; an empty input list never reaches here, so
     * onComplete never fires for it.
     */
    private fun checkComplete() {
        if (downloadInfos.isEmpty()) {
            if (failedUrls.isEmpty()) {
                callback.onComplete(true, arrayListOf())
            } else {
                callback.onComplete(false, failedUrls)
            }
        }
    }

    fun onFileComplete(url: String, filePath: String) {
        lock.writeLock().withLock {
            // The write lock is reentrant, so removeDownloadInfo can lock again; a second report
            // for the same URL finds nothing and is ignored.
            removeDownloadInfo(url)?.let { info ->
                callback.onSingleComplete(url, filePath)
                checkComplete()
            }
        }
    }

    fun onFileFail(url: String, code: Int, errorInfo: String) {
        lock.writeLock().withLock {
            removeDownloadInfo(url)?.let { info ->
                callback.onSingleFail(url, code, errorInfo)
                failedUrls.add(url)
                checkComplete()
            }
        }
    }

    fun onFileProgress(url: String, progress: Int) {
        val info = lock.readLock().withLock {
            downloadInfos[url]
        }
        info?.let {
            callback.onSingleProgressChange(url, progress)
        }
    }


}
