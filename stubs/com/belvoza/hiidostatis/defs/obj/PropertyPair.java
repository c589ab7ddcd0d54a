// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): one key and value of an event's properties.
package com.belvoza.hiidostatis.defs.obj;

import java.io.Serializable;

public class PropertyPair implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String key;
    public final String value;

    public PropertyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public PropertyPair(String key, double value) {
        this(key, String.valueOf(value));
    }

    /** "key:value", as the report carries it. */
    public String getConnectedPair() {
        return key + ":" + (value == null ? "" : value);
    }
}
