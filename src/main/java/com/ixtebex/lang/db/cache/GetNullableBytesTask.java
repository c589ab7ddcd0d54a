/*
 * When run, posts CacheStore.getNullableBytes's result, null if missing or expired, to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetNullableBytesTask implements Runnable {
    TaskExecutor.Callback callback;
    String key;
    CacheStore store;

    GetNullableBytesTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getNullableBytes(this.key));
    }
}
