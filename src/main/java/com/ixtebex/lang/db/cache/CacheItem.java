package com.ixtebex.lang.db.cache;

/**
 * One row of the dbCache table.
 */
class CacheItem {
    String key;
    String category;
    int dataType;
    byte[] value;
    long updateTime;
    long expireTime;
}
