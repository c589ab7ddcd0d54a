package com.yy.mobile.yyprotocol.core;

import java.util.Map;

public class UnmarshalContainer {

    /** Reads what MarshalContainer.marshalMapStringString wrote into map. */
    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> map) {
        long size = unpack.popUint32().longValue();
        for (long i = 0; i < size; i++) {
            String key = unpack.popString();
            map.put(key, unpack.popString());
        }
    }
}
