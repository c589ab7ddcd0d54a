// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): the fields of a content report.
package com.belvoza.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        fields.put(key, String.valueOf(value));
    }

    /** Copies other's fields in; a field already here is replaced only when cover is true. */
    public void putContent(StatisContent other, boolean cover) {
        for (Map.Entry<String, String> e : other.fields.entrySet()) {
            if (cover || !fields.containsKey(e.getKey())) {
                fields.put(e.getKey(), e.getValue());
            }
        }
    }

    public String get(String key) {
        return fields.get(key);
    }

    public Map<String, String> getContent() {
        return fields;
    }
}
