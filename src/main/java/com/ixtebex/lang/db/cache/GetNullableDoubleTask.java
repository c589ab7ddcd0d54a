/*
 * When run, posts CacheStore.getNullableDouble's result, null if missing or expired, to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetNullableDoubleTask implements Runnable {
    TaskExecutor.Callback callback;
    String key;
    CacheStore store;

    GetNullableDoubleTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getNullableDouble(this.key));
    }
}
