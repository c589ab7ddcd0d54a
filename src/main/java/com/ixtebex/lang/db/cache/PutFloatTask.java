/*
 * When run, calls CacheStore.putFloat and posts its success flag, false for an empty key or null
 * value, to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class PutFloatTask implements Runnable {
    int expireTime;
    String key;
    TaskExecutor.Callback callback;
    CacheStore store;
    Float value;

    PutFloatTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.putFloat(this.key, this.value, this.expireTime)));
    }
}
