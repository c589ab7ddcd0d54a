/*
 * When run, calls CacheStore.putDouble and posts its success flag, false for an empty key or null
 * value, to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class PutDoubleTask implements Runnable {
    TaskExecutor.Callback callback;
    int expireTime;
    String key;
    CacheStore store;
    Double value;

    PutDoubleTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.putDouble(this.key, this.value, this.expireTime)));
    }
}
