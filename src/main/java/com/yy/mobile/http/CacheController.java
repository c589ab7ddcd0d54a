package com.yy.mobile.http;

/**
 * Adjusts how long a response parsed from the network stays in the cache.
 */
public interface CacheController {
    void control(Cache.Entry entry);
}
