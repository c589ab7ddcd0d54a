/*
 * Schedules file downloads with a cap on how many run at once, ordering waiting and running tasks
 * by Downloader's comparison. download() wraps a request in a Downloader when the Observable is
 * subscribed. addDownloadTask then starts it, parks it in the ready queue, or rejects a duplicate
 * URL or save file. Each started task runs on a pool thread and then calls finishDownload, which
 * frees its slot, re-queues the task if it was preempted, and pulls more work through tryDownload.
 * Whenever the ready head has a higher priority than the running head, cancelInside() is called on
 * that running task. The synchronized methods touch both queues under this object's monitor.
 */
package com.yy.mobile.http.download

import okhttp3.internal.threadFactory
import android.text.TextUtils
import com.yy.mobile.http.OkhttpClientMgr
import io.reactivex.Observable
import logging.Logger
import okhttp3.OkHttpClient
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * mMaxRunningTask is the number of downloads allowed in mRunningDownloaders at once. It also sets
 * the running queue's initial capacity and the OkHttp dispatcher's request limit.
 */
public class PriorityDownloadDispatcher(private var mMaxRunningTask: Int) : IDispatcher {
    private val mHttpClient: OkHttpClient
    /**
     * The comparator is reversed, so peek() and poll() return the downloader that
     * Downloader.compareTo ranks greatest, which is the next one tryDownload starts.
     */
    private val mReadyDownloaders: PriorityQueue<Downloader> = PriorityQueue<Downloader>(8, { lDownload, rDownload -> rDownload.compareTo(lDownload) })
    /**
     * Natural order, so peek() returns the downloader ranked least, which is the first candidate
     * for preemption.
     */
    private val mRunningDownloaders: PriorityQueue<Downloader> = PriorityQueue<Downloader>(mMaxRunningTask, { lDownload, rDownload -> lDownload.compareTo(rDownload) })
    /**
     * Created lazily by executorService().
     */
    private var executorService: ExecutorService? = null


    @Synchronized
    private fun addDownloadTask(downloader: Downloader) {
        // Only tasks that are not canceled count as duplicates, so a canceled download of the same
        // URL does not block a new one. The exception is thrown inside Observable.create, so
        // RxJava delivers it to the subscriber as onError.
        if (checkExistSameTask(downloader.url)) {
            Logger.w(TAG, "Warning! Task " + downloader.url + " is Downloading, This request will be ignore! ")
            throw IllegalStateException("Task " + downloader.url + " is Downloading")
        } else if (checkExistSaveSameFileTask(downloader)) {
            // 不同的URL下载内容保存到了同一个文件
            throw IllegalArgumentException(" Difference Url but SaveFile is same, Path: " + downloader.saveFile.absolutePath)
        } else if (mRunningDownloaders.size < mMaxRunningTask) {
            // 可以开始直接下载
            performDownload(downloader)
            // Adding after submit is fine because the worker's finishDownload is synchronized on
            // this object. It waits for this method to return before it removes the task.
            mRunningDownloaders.add(downloader)
        } else {
            // 添加到等待队列
            Logger.i(TAG, "Add waiting list! Task: " + downloader.saveFile.name)
            mReadyDownloaders.add(downloader)
            // A newly queued task may outrank the weakest running one, so preemption is checked
            // right away.
            tryCancelLowerPriorityRunningTask()
        }
    }

    @Synchronized
    private fun checkExistSameTask(url: String): Boolean {
        for (downloader in mReadyDownloaders) {
            if (url == downloader.url && !downloader.isCanceled()) {
                return true
            }
        }
        for (downloader in mRunningDownloaders) {
            if (url == downloader.url && !downloader.isCanceled()) {
                return true
            }
        }
        return false
    }

    /**
     * This method is not synchronized itself; it relies on being called from addDownloadTask,
     * which already holds the monitor.
     */
    private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
        for (runningDownloader in mReadyDownloaders) {
            if (downloader.saveFile == runningDownloader.saveFile && !runningDownloader.isCanceled()) {
                return true
            }
        }
        for (runningDownloader in mRunningDownloaders) {
            if (downloader.saveFile == runningDownloader.saveFile && !runningDownloader.isCanceled()) {
                return true
            }
        }
        return false
    }

    @Synchronized
    private fun executorService(): ExecutorService {
        if (executorService == null) {
            // Zero core threads with a SynchronousQueue means each submit reuses an idle thread or
            // creates a new one, and idle threads exit after 60 seconds. The real concurrency
            // limit is mMaxRunningTask, which this class enforces itself.
            executorService = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    SynchronousQueue(), threadFactory("Download Dispatcher", false))
        }
        return executorService!!
    }

    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        // remove is false if the task was not in the running queue; that result is only logged.
        val remove = mRunningDownloaders.remove(downloader)
        // A preempted task, with its cancelInside flag set, goes back to the ready queue with the
        // flag cleared, so tryDownload can restart it once it ranks highest again.
        if (downloader.cancelInside) {
            downloader.cancelInside = false
            mReadyDownloaders.add(downloader)
            Logger.i(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
        } else {
            Logger.i(TAG, "Finish Download: " + downloader.saveFile.name + " Remove " + remove)
        }
        // Fill the freed slot first, then check again whether a waiting task should preempt a
        // running one.
        tryDownload()
        tryCancelLowerPriorityRunningTask()
    }

    private fun performDownload(downloader: Downloader) {
        Logger.i(TAG, "Perform Download! Task: $downloader")
        // Clears any stale preemption flag before starting, so a finished run is not mistaken for
        // a preempted one.
        downloader.cancelInside = false
        executorService().submit {
            // Runs on a pool thread outside the monitor; finishDownload takes the monitor again
            // once download() returns.
            downloader.download()
            finishDownload(downloader)
        }
    }

    /**
     * 在等待任务中获取到当时最高优先级的下载任务
     */
    private fun tryCancelLowerPriorityRunningTask() {
        val topReadyDownloader = mReadyDownloaders.peek()
        val bottomRunningDownloader = mRunningDownloaders.peek()

        Logger.i(TAG, "CancelLowerPriorityRunningTask: " + topReadyDownloader?.priority + " -> " + bottomRunningDownloader?.priority)
        // At most one running task is preempted per call, and a task already canceled is not
        // touched again. Example: ready head priority 5 and running head priority 3 leads to
        // cancelInside() on the running one; with equal priorities nothing happens.
        if (topReadyDownloader != null && bottomRunningDownloader != null
                && bottomRunningDownloader.priority < topReadyDownloader.priority
                && !bottomRunningDownloader.isCanceled()) {
            bottomRunningDownloader.cancelInside()
            Logger.i(TAG, "Cancel Inside: $bottomRunningDownloader")
        }
    }

    @Synchronized
    private fun tryDownload() {
        // Example: with a max of 3, 1 running and 4 ready, up to 2 tasks start. Canceled tasks
        // polled here are dropped and do not use a slot.
        while (mRunningDownloaders.size < mMaxRunningTask && !mReadyDownloaders.isEmpty()) {
            val downloader = mReadyDownloaders.poll()
            if (!downloader.isCanceled()) {
                performDownload(downloader)
                mRunningDownloaders.add(downloader)
            } else {
                Logger.i(TAG, "Had been Canceled! url:" + downloader.saveFile.absolutePath)
            }
        }
    }

    init {
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_DOWNLOAD)
        // Matches OkHttp's limit on concurrent async calls to the task limit.
        mHttpClient.dispatcher.maxRequests = mMaxRunningTask
        Logger.infoFormat(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
    }

    /**
     * 更新指定任务优先级
     * @param url 下载任务连接
     * @param priority 新的优先级
     * @return 是否变更成功，如果返回false，代表不存在指定URL的下载任务
     */
    @Synchronized
    override fun changeDownloadTaskPriority(url: String, priority: Int): Boolean {
        // The ready queue is tried first, and the running queue is searched only if that fails.
        // updateDownloadTaskPriority also returns false when the priority is unchanged, so that
        // case is logged as not found.
        if (updateDownloadTaskPriority(url, priority, mReadyDownloaders)
                || updateDownloadTaskPriority(url, priority, mRunningDownloaders)) {

            tryCancelLowerPriorityRunningTask()
            return true
        }
        Logger.i(TAG, "Changed Priority Failed! Not Found Url: $url")
        return false
    }

    override fun setMaxDownloadCount(max: Int) {
        // Raising the limit starts waiting tasks through tryDownload. Lowering it stops nothing;
        // running tasks drain until the count falls below the new limit.
        mMaxRunningTask = max
        Logger.infoFormat(TAG, "set Max Downloading Count: %s", max)
        tryDownload()
        mHttpClient.dispatcher.maxRequests = mMaxRunningTask
    }


    override fun download(url: String, savePath: String, priority: Int): Observable<FileInfo> {
        // Nothing is queued until subscription. Each subscription creates a new Downloader, so
        // subscribing twice to the same Observable hits the duplicate-URL check.
        return Observable.create<FileInfo> { emitter ->
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw IllegalArgumentException("Url or savePath is Illegal!")
            }
            addDownloadTask(Downloader(url, savePath, emitter, priority))
        }
    }


    private fun updateDownloadTaskPriority(url: String, newPriority: Int, queue: PriorityQueue<Downloader>): Boolean {
        var result = false
        var target: Downloader? = null
        // If several live entries share the URL, the last one iterated is chosen.
        for (downloader in queue) {
            if (url == downloader.url && !downloader.isCanceled()) {
                target = downloader
            }
        }
        if (target != null && target.priority != newPriority) {
            // PriorityQueue does not reorder when an element changes, so the entry is removed,
            // updated and re-added to restore heap order.
            queue.remove(target)
            Logger.i(TAG, "Update " + target.saveFile + " priority " + target.priority + " -> " + newPriority)
            target.priority = newPriority
            queue.add(target)
            result = true
        }
        return result
    }

    companion object {
        val TAG = "Downloader-Dispatcher"
    }
}
