/*
 * When run, calls CacheStore.putInteger and posts its success flag, false for an empty key or null
 * value, to the callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class PutIntegerTask implements Runnable {
    TaskExecutor.Callback callback;
    int expireTime;
    String key;
    CacheStore store;
    Integer value;

    PutIntegerTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.putInteger(this.key, this.value, this.expireTime)));
    }
}
