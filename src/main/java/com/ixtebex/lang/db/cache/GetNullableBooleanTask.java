/*
 * When run, posts CacheStore.getNullableBoolean's result, null if missing or expired, to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetNullableBooleanTask implements Runnable {
    TaskExecutor.Callback callback;
    String key;
    CacheStore store;

    GetNullableBooleanTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getNullableBoolean(this.key));
    }
}
