/*
 * When run, calls CacheStore.putBoolean and posts its success flag, false for an empty key or null
 * value, to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class PutBooleanTask implements Runnable {
    TaskExecutor.Callback callback;
    int expireTime;
    String key;
    CacheStore store;
    Boolean value;

    PutBooleanTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.putBoolean(this.key, this.value, this.expireTime)));
    }
}
