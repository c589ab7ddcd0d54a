/*
 * Extends ICacheable with hooks called around saving and restoring, and a setter for the cache
 * key.
 */
package com.vi.basesdk.data;

public interface ILocalCacheable extends ICacheable {
    /**
     * 保存到数据库前调用
     */
    void beforeSave();

    /**
     * 从数据库恢复后调用
     */
    void afterRestore();

    void setCacheKey(String cacheKey);
}
