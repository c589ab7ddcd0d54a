package com.yy.mobile.http;

/**
 * Keeps a response in the cache for good, whatever its headers say.
 */
public class CacheForeverCacheController implements CacheController {
    @Override
    public void control(Cache.Entry entry) {
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = Long.MAX_VALUE;
    }
}
