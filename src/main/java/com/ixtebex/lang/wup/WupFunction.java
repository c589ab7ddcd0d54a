package com.ixtebex.lang.wup;

import java.util.HashMap;
import java.util.Map;

/**
 * What one WupTask calls: the servant and function names, the named parameters put into the
 * request packet, and the cache key and time under which its response packet is kept.
 */
public class WupFunction {

    public String servantName;
    public String funcName;
    public String cacheKey;
    public int cacheTime = 0;

    Map<String, Object> params = new HashMap<>();

    public void put(String name, Object value) {
        params.put(name, value);
    }
}
