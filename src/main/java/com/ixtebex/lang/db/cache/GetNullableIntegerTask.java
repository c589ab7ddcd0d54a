/*
 * When run, posts CacheStore.getNullableInteger's result, null if missing or expired, to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetNullableIntegerTask implements Runnable {
    TaskExecutor.Callback callback;
    String key;
    CacheStore store;

    GetNullableIntegerTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getNullableInteger(this.key));
    }
}
