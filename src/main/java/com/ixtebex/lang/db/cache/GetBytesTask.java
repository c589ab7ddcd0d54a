/*
 * When run, reads bytes through CacheStore.getBytes with the stored default and posts the result
 * to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetBytesTask implements Runnable {
    TaskExecutor.Callback callback;
    byte[] defaultValue;
    String key;
    CacheStore store;

    GetBytesTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getBytes(this.key, this.defaultValue));
    }
}
