/*
 * Wraps a non-empty string as the map key that StatMaster uses for cached WupTask requests.
 * Equality and hash use only the string, so V plays no part: keys with the same string but
 * different V are equal.
 */
package com.ixvera.ailove.statistics;

import com.ixtebex.lang.wup.WupTask;

/**
 * the key for stat request cache
 *
 * @param <V> cached WupTask(request)
 *
 * {@link WupTask}
 */
public class CacheKey2<V extends WupTask> {

    public String key = null;

    private CacheKey2() {
    }

    /**
     * The only public way to build a key; a null or empty string throws IllegalArgumentException.
     */
    public static <V extends WupTask> CacheKey2<V> of(String k) {

        if (k == null || "".equals(k))
            throw new IllegalArgumentException("param key should not be null or empty String");
        return new CacheKey2<V>(k);
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof CacheKey2<?>))
            return false;

        CacheKey2<?> obj = (CacheKey2<?>) o;
        return (key == null && obj.key == null) || (key != null && key.equals(obj.key));
    }

    @Override
    public int hashCode() {
        if (key == null)
            return 0;
        else
            return key.hashCode();
    }

    private CacheKey2(String k) {
        key = k;
    }
}
