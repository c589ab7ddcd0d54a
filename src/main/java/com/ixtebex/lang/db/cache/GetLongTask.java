/*
 * When run, reads CacheStore.getLong with the given default and posts the boxed result to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetLongTask implements Runnable {
    TaskExecutor.Callback callback;
    long defaultValue;
    String key;
    CacheStore store;

    GetLongTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Long.valueOf(this.store.getLong(this.key, this.defaultValue)));
    }
}
