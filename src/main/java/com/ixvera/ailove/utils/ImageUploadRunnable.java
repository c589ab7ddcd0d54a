package com.ixvera.ailove.utils;

import com.ixtebex.lang.utils.TaskExecutor;

class ImageUploadRunnable implements Runnable {
    FileUtils.ImageUploadTask fileSource;
    TaskExecutor.Callback callback;

    /**
     * The upload runs synchronously inside run(). The upload result is then handed to callback
     * through TaskExecutor.postCallback.
     */
    @Override
    public void run() {
        TaskExecutor.postCallback(callback, fileSource.execute());
    }
}
