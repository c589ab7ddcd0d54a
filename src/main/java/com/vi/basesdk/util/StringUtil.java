package com.vi.basesdk.util;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
