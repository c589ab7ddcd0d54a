/*
 * When run, calls CacheStore.putLong and posts its success flag, false for an empty key or null
 * value, to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class PutLongTask implements Runnable {
    TaskExecutor.Callback callback;
    int expireTime;
    String key;
    CacheStore store;
    Long value;

    PutLongTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.putLong(this.key, this.value, this.expireTime)));
    }
}
