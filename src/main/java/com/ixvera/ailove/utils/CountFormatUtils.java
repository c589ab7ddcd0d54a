/*
 * Formats counts for display. From 10000 up, the count is shown in tens of thousands with one
 * decimal and a "w" suffix, so 19999 gives "2.0w". formatCountWithLimit returns a fixed "999+"
 * once count reaches limit, whatever limit is.
 */
package com.ixvera.ailove.utils;

public class CountFormatUtils {
    public static String formatCount(int count) {
        if (count >= 10000) {
            float num = (float) count / 10000f;
            return String.format("%.1f", num) + "w";
        } else {
            return String.valueOf(count);
        }
    }

    public static String formatCountWithLimit(int count, int limit) {
        if (count < limit) {
            return String.valueOf(count);
        }
        return "999+";
    }
}
