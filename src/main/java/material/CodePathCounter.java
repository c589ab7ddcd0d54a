package material;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often a code path runs, keyed by class, method and point, and logs the running total.
 */
public final class CodePathCounter {
    private static final Map<String, Integer> sCounts = new HashMap<>();

    private CodePathCounter() {
    }

    public static synchronized void record(String clazz, String method, String point, int count) {
        String key = clazz + "#" + method + "#" + point;
        Integer total = sCounts.get(key);
        total = (total == null ? 0 : total) + count;
        sCounts.put(key, total);
        Log.d("MaterialSelection", key + " = " + total);
    }
}
