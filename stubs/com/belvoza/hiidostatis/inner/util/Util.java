// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): string helpers of the SDK.
package com.belvoza.hiidostatis.inner.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Util {

    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** s with every occurrence of the divider URL-encoded, so it cannot split the report. */
    public static String replaceEncode(String s, String divider) {
        if (empty(s) || empty(divider)) {
            return s;
        }
        try {
            return s.replace(divider, URLEncoder.encode(divider, StandardCharsets.UTF_8.name()));
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
