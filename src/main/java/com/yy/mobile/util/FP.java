package com.yy.mobile.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Null-safe emptiness checks and small list helpers.
 */
public class FP {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static <T> boolean empty(T[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(SparseArray<?> a) {
        return a == null || a.size() == 0;
    }

    public static <T> List<T> toList(T[] a) {
        return a == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(a));
    }

    /**
     * A byte count as B, KB, MB or GB with at most one decimal.
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
