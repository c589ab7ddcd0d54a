/*
 * When run, reads CacheStore.getDouble with the given default and posts the boxed result to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetDoubleTask implements Runnable {
    TaskExecutor.Callback callback;
    double defaultValue;
    String key;
    CacheStore store;

    GetDoubleTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Double.valueOf(this.store.getDouble(this.key, this.defaultValue)));
    }
}
