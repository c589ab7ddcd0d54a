/*
 * When run, calls CacheStore.putBytes and posts its success flag, false for an empty key or null
 * value, to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class PutBytesTask implements Runnable {
    TaskExecutor.Callback callback;
    int expireTime;
    String key;
    CacheStore store;
    byte[] value;

    PutBytesTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.putBytes(this.key, this.value, this.expireTime)));
    }
}
