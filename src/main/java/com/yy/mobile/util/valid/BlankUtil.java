package com.yy.mobile.util.valid;

/**
 * True for null, empty or whitespace-only text, or a null or empty array.
 */
public class BlankUtil {

    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for a null or empty array. */
    public static boolean isBlank(String[] array) {
        return array == null || array.length == 0;
    }
}
