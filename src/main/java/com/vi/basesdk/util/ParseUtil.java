package com.vi.basesdk.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Null-safe string checks and number parsing that never throws.
 */
public class ParseUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** True when the path is empty or names no existing file. */
    public static boolean isInvalidPath(String path) {
        return isEmpty(path) || !new File(path).exists();
    }

    public static int parseIntOrDefault(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static int safeParseInt(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static int toInt(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static int parseValue(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static float parseFloat(String s) {
        if (s == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float safeParseFloat(String s) {
        return parseFloat(s);
    }

    /** "1,2,3" to {1, 2, 3}; items that are no number are skipped; empty input gives an empty array. */
    public static int[] parseIntArray(String s) {
        if (isBlank(s)) {
            return new int[0];
        }
        String[] items = s.split(",");
        int[] values = new int[items.length];
        int n = 0;
        for (String item : items) {
            try {
                values[n] = Integer.parseInt(item.trim());
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        int[] result = new int[n];
        System.arraycopy(values, 0, result, 0, n);
        return result;
    }
}
