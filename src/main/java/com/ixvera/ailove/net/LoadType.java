/*
 * Kinds of list load: first entry, pull down, pull up, cache-first or cache-only.
 */
package com.ixvera.ailove.net;

public enum LoadType {
    FIRST_IN, //首次
    PULL_DOWN,
    PULL_UP,

    CACHE_PRIORITY, //缓存优先
    ONLY_CACHE,
}
