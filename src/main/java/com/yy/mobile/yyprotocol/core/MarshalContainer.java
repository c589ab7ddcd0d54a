package com.yy.mobile.yyprotocol.core;

import java.util.Map;

public class MarshalContainer {

    /** The entry count as uint32, then each key and value as strings. */
    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        int size = map == null ? 0 : map.size();
        pack.push(new Uint32(size));
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                pack.push(entry.getKey());
                pack.push(entry.getValue());
            }
        }
    }
}
