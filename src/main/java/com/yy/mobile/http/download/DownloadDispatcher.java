/*
 * Queues and runs file downloads, with a cap on how many run at once. download returns a cold
 * Observable; subscribing builds a Downloader and hands it to addDownloadTask. That either starts
 * the Downloader on a thread pool and records it in the running deque, or pushes it onto the
 * waiting deque. When a Downloader's download() returns, finishDownload removes it from the
 * running deque and tryDownload fills the free slots from the waiting deque. Queue access goes
 * through synchronized methods; checkExistSaveSameFileTask is called only from inside
 * addDownloadTask's lock.
 */
package com.yy.mobile.http.download;

import okhttp3.internal.Util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * 下载调度器
 */
class DownloadDispatcher implements IDispatcher {

    /**
     * 等待队列
     */
    private final Deque<Downloader> mReadyDownloaders = new LinkedList<>();

    /**
     * 运行队列
     */
    private final Deque<Downloader> mRuningDownloaders = new ArrayDeque<>();

    /**
     * This is the download-type OkHttp client; its dispatcher's request limit is kept equal to
     * mMaxRunningTask.
     */
    private OkHttpClient mHttpClient;

    @Nullable private ExecutorService executorService;

    /**
     * Compared with mRuningDownloaders.size() to decide whether a task starts now or waits.
     */
    private int mMaxRunningTask;



    DownloadDispatcher(int maxRunningTask) {
        mMaxRunningTask = maxRunningTask;
        mHttpClient =  OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_DOWNLOAD);
        // Gives the HTTP layer the same cap, so it allows as many parallel requests as this class
        // runs.
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
        MLog.info(DownloadMgr.TAG, "init Max Downloading Count: %s", mMaxRunningTask);
    }


    /**
     * @param downloader 需要下载
     */
    private synchronized void addDownloadTask(Downloader downloader) {
        // The same URL is already waiting or running. The new Downloader is neither queued nor
        // started, and its subscriber gets onError.
        if(promoteDownloadTask(downloader.getUrl())) {
            MLog.info(DownloadMgr.TAG, "Had Promote Task: " + downloader.getSaveFile().getName());
            MLog.warn(DownloadMgr.TAG, "Warning! Task "+ downloader.getUrl() +" is Downloading, This" +
                    " request will be ignore! if you want receive observable event , you can use share mode");

            throw new IllegalStateException("Task " + downloader.getUrl() + " is Downloading");
        }

        // A different URL that writes to the same file as a live task is refused. The exception is
        // thrown inside Observable.create, so it reaches the subscriber as onError.
        if(checkExistSaveSameFileTask(downloader)) {
            throw  new IllegalArgumentException(" Difference Url but SaveFile is same, Path: " + downloader.getSaveFile().getAbsolutePath());
        }

        // performDownload runs before add, but both run under this lock, and finishDownload needs
        // the same lock. So the task is in the deque before its finish can remove it.
        if (mRuningDownloaders.size() < mMaxRunningTask) {
            performDownload(downloader);
            mRuningDownloaders.add(downloader);
        } else {
            MLog.info(DownloadMgr.TAG, "Add waiting list! Task: " + downloader.getSaveFile().getName());
            // addFirst here and removeFirst in tryDownload make the waiting deque
            // last-in-first-out: if A is queued and then B, B starts first.
            mReadyDownloaders.addFirst(downloader);
        }
    }

    /**
     * 检查是否存在有相同SAVE PATH 的任务
     * @param downloader
     */
    private boolean checkExistSaveSameFileTask(Downloader downloader) {

        // Cancelled tasks are ignored, so their save file can be claimed again at once.
        for(Downloader d : mReadyDownloaders) {
            if(downloader.getSaveFile().equals(d.getSaveFile()) && !d.isCanceled()) {
                return true;
            }
        }

        for(Downloader d : mRuningDownloaders) {
            if(downloader.getSaveFile().equals(d.getSaveFile()) && !d.isCanceled()) {
                return true;
            }
        }

        return false;
    }

    private synchronized ExecutorService executorService() {
        if (executorService == null) {
            // The pool has no core threads, no practical maximum and a SynchronousQueue hand-off,
            // so each submit gets a thread at once and idle threads end after 60 seconds. The
            // running limit is enforced by the deques, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), Util.threadFactory("Download Dispatcher", false));
        }
        return executorService;
    }



    /**
     * finish a task from queue.
     *
     * @param task a task
     */
    private synchronized void finishDownload(Downloader task) {
        // ret is false if the task was not in the running deque, and tryDownload still runs.
        boolean ret = mRuningDownloaders.remove(task);

        MLog.info(DownloadMgr.TAG, "Finish Download: " + task.getSaveFile().getName() + " Remove " + ret);

        tryDownload();
    }

    private void performDownload(Downloader downloader) {
        MLog.info(DownloadMgr.TAG, "Perform Download! " + "Task: " + downloader.getSaveFile().getName());
        executorService().submit(() -> {
            // download() blocks this pool thread; finishDownload runs once it returns, which frees
            // the slot.
            downloader.download();
            finishDownload(downloader);
        });
    }


    private synchronized void tryDownload() {
        Downloader downloader;

        // Each started task takes one slot; the loop ends when the slots are full or nothing is
        // waiting.
        while (mRuningDownloaders.size() < mMaxRunningTask
                && !mReadyDownloaders.isEmpty()) {

        downloader = mReadyDownloaders.removeFirst();
        // A cancelled task is removed and dropped without starting. The next waiting task is
        // tried instead.
        if(downloader.isCanceled()) {
            MLog.info(DownloadMgr.TAG, "Had been Canceled! url:" + downloader.getSaveFile().getAbsolutePath());
            continue;
        }
        performDownload(downloader);
        mRuningDownloaders.add(downloader);
        }
    }


    /**
     * Returns true when the URL has a live task, waiting or running. A waiting match moves to the
     * front so it starts at the next free slot, and a running match is left alone. addDownloadTask
     * uses this to reject duplicates, and DownloadMgr uses it to raise a task's priority.
     */
    synchronized boolean promoteDownloadTask(final String url) {

        Downloader promoteDownloader = null;
        for(Downloader downloader : mReadyDownloaders) {

            if (url.equals(downloader.getUrl()) && !downloader.isCanceled()) {

                promoteDownloader = downloader;
                break;
            }
        }

        if (promoteDownloader != null) {
            mReadyDownloaders.remove(promoteDownloader);
            mReadyDownloaders.addFirst(promoteDownloader);
            MLog.info(DownloadMgr.TAG, "Promote Task Success! Task: " + promoteDownloader.getSaveFile().getName());
            return true;
        } else {

            for(Downloader downloader : mRuningDownloaders) {
                if(url.equals(downloader.getUrl()) && !downloader.isCanceled()){
                    MLog.info(DownloadMgr.TAG, "Is Downloading Not Need Promote again!: " + downloader.getSaveFile().getName());
                    return true;
                }
            }
        }


        return false;

    }

    @Override
    public void setMaxDownloadCount(int maxDownloadCount) {
        // Lowering the value does not stop running tasks; nothing new starts until the running
        // count falls below it. For example, with 3 running and the value set to 1, all three must
        // finish first.
        this.mMaxRunningTask = maxDownloadCount;
        MLog.info(DownloadMgr.TAG, "set Max Downloading Count: %s", maxDownloadCount);
        // tryDownload starts waiting tasks until every free slot is filled.
        tryDownload();
        mHttpClient.dispatcher().setMaxRequests(maxDownloadCount);
    }

    @Override
    public boolean changeDownloadTaskPriority(@NotNull String url, int priority) {

        // Returns false without touching any queue.
        return false;
    }

    @Override
    public Observable<FileInfo> download(@NotNull String url, @NotNull String savePath, int retryCount) {


        // Nothing is queued until subscription. Each subscription creates its own Downloader with
        // the same url and savePath, so a second subscriber hits the duplicate-URL check. An empty
        // url or savePath throws here and reaches the subscriber as onError.
        return Observable.create(emitter -> {
            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw new IllegalArgumentException("Url or savePath is Illegal!");
            }
            addDownloadTask(new Downloader(url, savePath, emitter, retryCount));
        });

    }


}
