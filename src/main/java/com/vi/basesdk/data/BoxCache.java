/*
 * Keeps an in-memory map of ICacheable items, keyed by getCacheKey, in front of an ObjectBox Box
 * of the same type. Writes go to the map first and to the box only when asked, and each write
 * posts a DataChangedEvent through Sly. Reads check the map first; when asked, they fall back to
 * the box and store any item they find in the map. DataCenter creates one instance per class.
 */
package com.vi.basesdk.data;

import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.athena.core.sly.Sly;

class BoxCache<T extends ICacheable> {
    /**
     * getAll returns this map itself, not a copy. A later getAll(true) replaces it with a new map
     * built from the box.
     */
    private Map<String, T> cache = new ConcurrentHashMap<>();
    private Box<T> box;

    BoxCache(Box<T> box) {
        if (box == null) {
            throw new IllegalArgumentException("box cannot be null.");
        }
        this.box = box;
    }

    /**
     * The event type is the item's runtime class and its data is a one-item set.
     */
    private void dispatchChange(T data, DataChangedEvent.State state) {
        Sly.Companion.postMessage(new DataChangedEvent(data.getClass(), Collections.singleton(data), state));
    }

    public void put(T data, boolean toBox) {
        cache.put(data.getCacheKey(), data);

        if (toBox) {
            saveToBox(data);
        }

        dispatchChange(data, DataChangedEvent.State.PUT);
    }

    /**
     * Unlike put, all items go out in one event that carries the given type and the whole
     * collection.
     */
    public void putAll(Collection<T> data, Class<T> type, boolean toBox) {
        for (T item: data) {
            cache.put(item.getCacheKey(), item);
        }

        if (toBox) {
            saveAllToBox(data);
        }

        postEvent(type, data, DataChangedEvent.State.PUT);
    }

    /**
     * A miss with includeDB true scans the box and caches any item found under the key. A miss
     * with includeDB false returns null.
     */
    public T get(String key, boolean includeDB) {
        T result = cache.get(key);
        if (includeDB && result == null) {
            result = findByKey(key);
            if (result != null) {
                cache.put(key, result);
            }
        }
        return result;
    }

    public Map<String, T> getAll(boolean includeDB) {
        if (includeDB) {
            cache = toMap(loadAllFromBox());
        }
        return cache;
    }

    private T findByKey(String key) {
        List<T> list = box.getAll();
        // The scan runs from the end, so when several stored items share a key, the last one
        // returned by getAll wins. Each lookup loads the whole box.
        for (int i = list.size() - 1; i >= 0; i--) {
            T item = list.get(i);
            if (TextUtils.equals(key, item.getCacheKey())) {
                return item;
            }
        }
        return null;
    }

    private Map<String, T> toMap(List<T> dbData) {
        if (dbData == null) {
            MLog.error("CacheInstance", "toMap failed : list null!");
            return null;
        }
        Map<String, T> map = new ConcurrentHashMap<>();
        // Later items overwrite earlier ones that have the same key, which matches findByKey's
        // preference for the last item.
        for (T item: dbData) {
            map.put(item.getCacheKey(), item);
        }
        return map;
    }

    private void saveToBox(T data) {
        box.put(data);
    }

    private void saveAllToBox(Collection<T> data) {
        box.put(data);
    }

    private void postEvent(Class<T> dataType, Collection<T> data, DataChangedEvent.State state) {
        Sly.Companion.postMessage(new DataChangedEvent(dataType, data, state));

    }

    private List<T> loadAllFromBox() {
        return box.getAll();
    }

}
