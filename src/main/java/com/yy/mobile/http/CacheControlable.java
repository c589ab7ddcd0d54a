package com.yy.mobile.http;

/**
 * Carries a cache controller for the request it is used with.
 */
public interface CacheControlable {
    CacheController getCacheController();

    void setCacheController(CacheController controller);
}
