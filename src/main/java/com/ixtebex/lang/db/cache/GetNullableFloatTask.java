/*
 * When run, posts CacheStore.getNullableFloat's result, null if missing or expired, to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetNullableFloatTask implements Runnable {
    TaskExecutor.Callback callback;
    String key;
    CacheStore store;

    GetNullableFloatTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getNullableFloat(this.key));
    }
}
