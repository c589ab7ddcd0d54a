/*
 * When run, reads CacheStore.getString with the given default and posts the result to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetStringTask implements Runnable {
    TaskExecutor.Callback callback;
    String defaultValue;
    String key;
    CacheStore store;

    GetStringTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, this.store.getString(this.key, this.defaultValue));
    }
}
