/*
 * Uploads a batch of local images in parallel to one of three fixed servers and reports a map from
 * each local path to its uploaded URL. Callers first call queuePaths, which builds an upload task
 * per path, keeps cached URLs only for the requested paths and notes whether every path was
 * already cached. startUpload then either reports the cache directly or submits one TaskExecutor
 * job per pending task plus a watcher loop. Workers record URLs in urlCache, remove tasks from
 * pendingFiles, or store a failure in lastResult; the watcher waits for an error or an empty
 * queue, posts onError or onSuccess to the main thread, and reset then clears the callback and
 * cancels leftover tasks.
 */
package com.ixvera.ailove.utils.uploader;

import android.text.TextUtils;

import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.entity.ImageUploadResult;
import com.ixvera.ailove.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiPicUploadTask {
    public enum PicServer {
        NORMAL("http://upload.service.example/uploader_bi.php"),
        CDN("http://fileupload.service.example/fileupload"),
        CDN_TEST("http://upload.test.service.example/upload");

        private String url;

        PicServer(String url) {
            this.url = url;
        }
    }

    /**
     * Shared stop flag for the watcher loop and the worker jobs: reset sets it, startUploadLoop
     * clears it, and the watcher sets it once it has reported.
     */
    private boolean cancelled = false;
    // 已缓存
    private boolean allCached = false;
    // 待上传文件集
    private CopyOnWriteArrayList<FileUtils.ImageUploadTask> pendingFiles = new CopyOnWriteArrayList<>();
    // 已上传文件集
    private List<FileUtils.ImageUploadTask> uploadedFiles = new ArrayList<>();
    // 路径缓存
    private ConcurrentHashMap<String, String> urlCache = new ConcurrentHashMap<>();
    // 单文件失败返回 后
    private ImageUploadResult lastResult;
    /**
     * Fixed at construction; queuePaths throws when it is null and passes its url to every upload
     * task.
     */
    private MultiPicUploadTask.PicServer picServer;
    /**
     * Set by startUpload and cleared by reset after each report; the posted reports check it for
     * null.
     */
    private MultiPicUploadTask.MultiUICallBack<ImageUploadResult> callback;

    public MultiPicUploadTask(PicServer picServer) {
        this.picServer = picServer;
    }

    //添加到待上传队列
    private synchronized void addPending(FileUtils.ImageUploadTask task) {
        pendingFiles.add(task);
    }

    private void checkPicServer() {
        if (picServer == null) {
            throw new RuntimeException("PicServer is NULL, method setPicServer should be called !");
        }
    }

    //是否包含在待上传队列
    private synchronized boolean containsPending(FileUtils.ImageUploadTask task) {
        return pendingFiles.contains(task);
    }


    /**
     * Only successes go to uploadedFiles, so queuePaths skips any new task equal to an uploaded
     * one while a failed file can be queued again; returns whether the task was still pending.
     */
    private synchronized boolean markFinished(FileUtils.ImageUploadTask task, boolean isSuccess) {
        if (isSuccess && !uploadedFiles.contains(task)) {
            uploadedFiles.add(task);
        }
        return pendingFiles.remove(task);
    }

    /**
     * The watcher spins without sleeping, taking the object lock on each pass, and stops after
     * reporting once, with an error taking priority over an empty queue. Example: with two files
     * where one fails, lastResult is set, so onError is posted even though the other file
     * succeeds.
     */
    private void startUploadLoop() {
        // Cleared before submitting because the reset at the start of startUpload sets it to true.
        cancelled = false;
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                while (!cancelled) {
                    synchronized (MultiPicUploadTask.this) {
                        if (lastResult != null) {
                            postError(lastResult);
                            cancelled = true;
                            break;
                        }
                        if (!isQueueEmpty()) {
                            continue;
                        }
                        postSuccess();
                        cancelled = true;
                        break;
                    }
                }
            }
        });
    }

    private void postError(final ImageUploadResult error) {
        TaskExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // With no network, the server's message is replaced by a network-interruption
                    // notice.
                    if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                        error.msg = "已中断\n请检查网络链接";
                    }
                    callback.onError(error);
                }
                reset();
            }
        });
    }

    private void postSuccess() {
        TaskExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    synchronized (MultiPicUploadTask.this) {
                        // The callback receives a copy taken under the lock, so later changes to
                        // urlCache do not reach the map it holds.
                        callback.onSuccess(new HashMap<>(urlCache));
                    }
                }
                reset();
            }
        });
    }

    private synchronized boolean isQueueEmpty() {
        return pendingFiles.size() == 0;
    }

    /**
     * Cancels tasks still pending but leaves them in pendingFiles and keeps urlCache, so a
     * following queuePaths can reuse cached URLs.
     */
    public void reset() {
        callback = null;
        cancelled = true;
        lastResult = null;
        synchronized (this) {
            if (pendingFiles != null && pendingFiles.size() > 0) {
                for (FileUtils.ImageUploadTask task : pendingFiles) {
                    task.cancel();
                }
            }
        }
    }

    // 开始正式上传
    public void startUpload(MultiPicUploadTask.MultiUICallBack<ImageUploadResult> callback) {
        // Each start first clears the previous run's callback, error and in-flight tasks.
        reset();
        // When queuePaths found every path cached, success is posted at once with the cached map
        // and nothing is uploaded; allCached is cleared so the next start uploads normally.
        if (allCached) {
            this.callback = callback;
            postSuccess();
            allCached = false;
            return;
        }

        // With nothing pending and no full cache hit, returns without ever calling the callback.
        if (pendingFiles.size() == 0) {
            return;
        }

        startUploadLoop();

        this.callback = callback;
        for (final FileUtils.ImageUploadTask task : pendingFiles) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    // Checked again inside the job because the task may have left pendingFiles
                    // after the job was submitted.
                    if (containsPending(task)) {
                        ImageUploadResult result = task.upload();
                        // A null result or a ret of -1 or below counts as failure; the result, or
                        // an empty ImageUploadResult when it is null, becomes lastResult for the
                        // watcher to report.
                        if (result == null || result.ret <= -1) {
                            synchronized (MultiPicUploadTask.this) {
                                lastResult = (result == null ? new ImageUploadResult() : result);
                                markFinished(task, false);
                            }
                        } else {
                            String url = result.getOriginalUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // The image size is appended as query parameters, e.g. width 800
                                // and height 600 give url?w=800&h=600.
                                url = url + "?w=" + result.width + "&h=" + result.height;
                                String fp = task.getFilePath();
                                if (!TextUtils.isEmpty(fp)) {
                                    synchronized (MultiPicUploadTask.this) {
                                        urlCache.put(fp, url);
                                    }
                                }
                            }
                            // A success is marked finished even when the reply has no URL, in
                            // which case that path is simply absent from the reported map.
                            markFinished(task, true);
                        }
                    }
                }
            });
        }
    }

    // 本地图片路径入队列
    public void queuePaths(List<String> pathList) {
        // Throws when picServer is null or when the list is null or empty; empty strings in the
        // list are skipped.
        checkPicServer();

        if (pathList == null || pathList.size() == 0) {
            throw new RuntimeException("pathList is null or empty !");
        }

        Set<String> keys = urlCache.keySet();
        ConcurrentHashMap<String, String> newCache = new ConcurrentHashMap<>();

        int total = pathList.size();
        int hitCount = 0;
        for (String s : pathList) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }

            // Cache hits still get a task and may be queued; only the allCached shortcut in
            // startUpload keeps them from uploading.
            if (keys.contains(s)) {
                newCache.put(s, urlCache.get(s));
                hitCount++;
            }
            // A task is queued only if it is neither uploaded nor already pending, judged by the
            // task's own equality.
            FileUtils.ImageUploadTask it = FileUtils.createUploadTask(null, new File(s), picServer.url);
            if (!uploadedFiles.contains(it) && !containsPending(it)) {
                addPending(it);
            }
        }

        // Skipped empty entries still count in total, so paths [a, empty, b] with a and b cached
        // give 2 hits of 3 and no shortcut.
        allCached = (total == hitCount && hitCount > 0);
        // Replacing the map drops cached URLs for paths absent from this list.
        urlCache = newCache;
    }

    /**
     * onSuccess receives a map from local path to uploaded URL; onError receives the failed
     * upload's result.
     */
    public interface MultiUICallBack<T> {
        void onSuccess(HashMap<String, String> successImages);

        void onError(T error);
    }
}
