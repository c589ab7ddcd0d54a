/*
 * Copies map1 values into map under every map2 key whose value equals a map1 key: map1 {a=1} with
 * map2 {x=a} puts x=1. Empty keys on either side are skipped, later matches overwrite earlier
 * ones, and the passed-in map is returned.
 */
package com.ixvera.ailove.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    public static HashMap<String, String> remapValues(HashMap<String, String> map1, HashMap<String, String> map2, HashMap<String, String> map) {

        for (String key : map1.keySet()) {
            for (Map.Entry<String, String> entry : map2.entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && key.equals(value)) {
                    String k = entry.getKey();
                    if (!TextUtils.isEmpty(k)) {
                        map.put(k, map1.get(key));
                    }
                }
            }
        }
        return map;
    }
}
