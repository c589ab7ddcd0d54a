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

    /** Copies the other content's fields in; with overwrite, its values replace existing ones. */
    public void putContent(StatisContent other, boolean overwrite) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, String> e : other.fields.entrySet()) {
            if (overwrite || !fields.containsKey(e.getKey())) {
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
