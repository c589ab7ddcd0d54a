/*
 * Runs the download task synchronously and hands its result, with the stored callback, to
 * TaskExecutor.postCallback.
 */
package com.ixvera.ailove.utils;

import com.ixtebex.lang.utils.TaskExecutor;

class CallbackRunnable implements Runnable {
    TaskExecutor.Callback callback;
    FileUtils.DownloadTask source;
    @Override
    public void run() {
        TaskExecutor.postCallback(callback, source.execute());
    }
}
