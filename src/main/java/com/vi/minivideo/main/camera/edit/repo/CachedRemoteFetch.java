/*
 * Adds a local cache to RemoteFetch under a fixed key. A successful response is saved and, when
 * the request fails, the cached value is restored. Caching only applies to result types that
 * implement ILocalCacheable.
 */
package com.vi.minivideo.main.camera.edit.repo;

import com.vi.basesdk.http.HttpResult;
import com.vi.basesdk.data.DataCenter;
import com.vi.basesdk.data.ILocalCacheable;
import com.yy.mobile.util.log.MLog;

public abstract class CachedRemoteFetch<R extends HttpResult> extends RemoteFetch<R> {

    private String cacheKey;

    private Class<R> resultType;

    public CachedRemoteFetch(String cacheKey, Class<R> type) {
        this.cacheKey = cacheKey;
        this.resultType = type;
    }

    @Override
    protected R loadFromCache() {
        // Checks the declared type and not an instance, because on restore there is no object yet;
        // other types always yield null here, so errors are rethrown.
        if (ILocalCacheable.class.isAssignableFrom(resultType)) {
            ILocalCacheable cachedData = (ILocalCacheable) DataCenter.getInstance().getCached(cacheKey, (Class) resultType, true);
            if (cachedData != null) {
                MLog.info("FetchCachedData", "Restore To Cache %s", cacheKey);
                // afterRestore runs before the object is returned, so callers get it after its
                // restore hook.
                cachedData.afterRestore();
                return (R) cachedData;
            }
        }
        MLog.info("FetchCachedData", "Failed to Restore Cache %s", cacheKey);

        return null;
    }

    @Override
    protected void saveToCache(R result) {
        if (result instanceof ILocalCacheable) {
            MLog.info("FetchCachedData", "Save To Cache %s", cacheKey);
            ILocalCacheable saveable = (ILocalCacheable) result;
            // The key is set before beforeSave and putCached, so the entry is stored under this
            // fetch's cacheKey.
            saveable.setCacheKey(cacheKey);
            saveable.beforeSave();
            DataCenter.getInstance().putCached(saveable, true);
        }
    }
}
