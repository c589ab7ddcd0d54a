/*
 * Gives each cached item the key that BoxCache uses for its map and for box lookups.
 */
package com.vi.basesdk.data;

public interface ICacheable {
    /*
    * 本地缓存key
    */
    String getCacheKey();
}
