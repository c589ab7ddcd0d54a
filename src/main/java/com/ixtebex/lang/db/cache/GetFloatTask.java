/*
 * When run, reads CacheStore.getFloat with the given default and posts the boxed result to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetFloatTask implements Runnable {
    TaskExecutor.Callback callback;
    float defaultValue;
    String key;
    CacheStore store;

    GetFloatTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Float.valueOf(this.store.getFloat(this.key, this.defaultValue)));
    }
}
