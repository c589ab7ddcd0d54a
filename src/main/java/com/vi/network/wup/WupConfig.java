/*
 * Settings each request fills in configure; servant, function and cache key name its database
 * cache entry.
 */
package com.vi.network.wup;

import java.util.HashMap;
import java.util.Map;

public class WupConfig {

    public String servantName = "hezi";
    public String funcName;
    public int cacheTime = 0;
    public String cacheKey;

    Map<String, Object> params = new HashMap<>();
}
