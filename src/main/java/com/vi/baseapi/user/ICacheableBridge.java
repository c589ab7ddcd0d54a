/*
 * Contract for objects that supply a string key to be cached under.
 */
package com.vi.baseapi.user;

public interface ICacheableBridge {
    String getCacheKey();
}
