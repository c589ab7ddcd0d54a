// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis), not served by any registry:
// the key/value fields sent with an event, in the order they were put.
package com.belvoza.hiidostatis.defs.obj;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Property implements Serializable {
    private static final long serialVersionUID = 1L;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void putString(String key, String value) {
        params.put(key, value);
    }

    public void putDouble(String key, double value) {
        params.put(key, String.valueOf(value));
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public boolean removeProperty(String key) {
        return params.remove(key) != null;
    }

    public void clear() {
        params.clear();
    }

    public int size() {
        return params.size();
    }

    public Property copy() {
        Property copy = new Property();
        copy.params.putAll(params);
        return copy;
    }

    /** The fields as "key:value" joined by commas, or null when there are none. */
    public String getConnectedPropertys() {
        if (params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }
}
