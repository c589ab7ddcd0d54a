/*
 * A single static map, shared process-wide, holding temporary values by key.
 */
package com.ixvera.ailove.utils;

import java.util.HashMap;

/**
 * 全局共享的临时数据
 */
public class GlobalCacheHolder {

    public static HashMap<String, Object> cache = new HashMap<>();
}
