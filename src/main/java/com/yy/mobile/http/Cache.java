package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

/**
 * Responses kept under their request's key.
 */
public interface Cache {

    /** The entry under key, or null. */
    Entry get(String key);

    void put(String key, Entry entry);

    /** Reads what is already stored; call once before use. */
    void initialize();

    /** Marks the entry as needing a refresh, or as expired when fullExpire. */
    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /** Drops the oldest entries while the cache is over its size. */
    void shrink();

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /** Past its lifetime: must not be used. */
        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        /** Usable, but should be fetched again. */
        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
