/*
 * Holds a store, key, default and callback; when run, reads CacheStore.getBoolean and passes the
 * result to TaskExecutor.postCallback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetBooleanTask implements Runnable {
    TaskExecutor.Callback callback;
    boolean defaultValue;
    String key;
    CacheStore store;

    GetBooleanTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Boolean.valueOf(this.store.getBoolean(this.key, this.defaultValue)));
    }
}
