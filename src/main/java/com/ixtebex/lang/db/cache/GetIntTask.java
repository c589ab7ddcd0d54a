/*
 * When run, reads CacheStore.getInt with the given default and posts the boxed result to the
 * callback.
 */
package com.ixtebex.lang.db.cache;

import com.ixtebex.lang.utils.TaskExecutor;

class GetIntTask implements Runnable {
    TaskExecutor.Callback callback;
    int defaultValue;
    String key;
    CacheStore store;

    GetIntTask() {
    }

    @Override
    public void run() {
        TaskExecutor.postCallback(this.callback, Integer.valueOf(this.store.getInt(this.key, this.defaultValue)));
    }
}
