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

    public String get(String key) {
        return fields.get(key);
    }

    public Map<String, String> getContent() {
        return fields;
    }
}
