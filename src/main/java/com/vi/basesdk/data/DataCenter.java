/*
 * Process-wide singleton that gives typed access to one BoxCache per class, built on boxes from
 * the IObjectBoxService found through ServiceManager. Each public method finds the cache for the
 * class and passes the call on to it. A RuntimeException is logged instead of thrown, and the
 * getters then return null. When the service reports a store change, all caches are dropped, so
 * the next call builds fresh ones over the new store.
 */
package com.vi.basesdk.data;

import com.vi.baseapi.service.objectbox.IObjectBoxService;
import com.vi.basesdk.service.ServiceManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把数据缓存到数据库中，数据发生变化时，通过sly来进行通知
 *
 */
public class DataCenter {

    private Map<String, BoxCache> cache = new ConcurrentHashMap<>();
    /**
     * Keyed by canonical class name and emptied on every store change.
     */
    private ConcurrentHashMap<String, BoxCache> boxCaches = new ConcurrentHashMap<>();
    private String boxName;
    private IObjectBoxService objectBoxService;

    private static volatile DataCenter instance;

    /**
     * Fetches the service once and subscribes to store changes for as long as the singleton lives.
     */
    private DataCenter() {
        objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        boxName = objectBoxService.getDbDirectory();
        objectBoxService.addChangeListener((boxStore, path) -> onStoreChanged(boxStore, path));
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even under
     * concurrent first calls.
     */
    public static DataCenter getInstance() {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private <T extends ICacheable> BoxCache<T> getBoxCache(Class<T> type) throws RuntimeException {
        // Two threads can both miss and each build a BoxCache. putIfAbsent keeps the one stored
        // first and the other is dropped, so all callers share one cache per class.
        BoxCache<T> boxCache = boxCaches.get(type.getCanonicalName());
        if (boxCache == null) {
            // An exception from getBox, or the constructor's rejection of a null box, reaches the
            // public methods, which log it.
            Box<T> box = objectBoxService.getBox(type);
            boxCache = new BoxCache<>(box);
            BoxCache<T> existing = boxCaches.putIfAbsent(type.getCanonicalName(), boxCache);
            if (existing != null) {
                boxCache = existing;
            }
        }
        return boxCache;
    }

    /**
     * Clearing also drops the cached items, since they lived inside the old BoxCache instances.
     */
    private void onStoreChanged(BoxStore boxStore, String dbName) {
        this.boxName = dbName;
        cache.clear();
        boxCaches.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends ICacheable> Map<String, T> getAllCached(Class<T> type, boolean includeDB) {
        try {
            return getBoxCache(type).getAll(includeDB);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ICacheable> T getCached(String key, Class<T> type, boolean includeDB) {
        try {
            return getBoxCache(type).get(key, includeDB);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ICacheable> void putCached(T data, boolean toBox) {
        try {
            // The cache is chosen by the item's runtime class, so an instance of a subclass goes
            // to that subclass's cache.
            getBoxCache((Class<T>) data.getClass()).put(data, toBox);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ICacheable> void putAllCached(Collection<T> data, boolean toBox) {
        // Empty input returns early, which keeps iterator().next() below from failing.
        if (FP.empty(data)) {
            return;
        }
        try {
            // The first item's runtime class picks the cache and the event type for the whole
            // collection, so all items are stored under that one class.
            T cacheable = data.iterator().next();
            getBoxCache((Class<T>) cacheable.getClass()).putAll(data, (Class<T>) cacheable.getClass(), toBox);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }
}
