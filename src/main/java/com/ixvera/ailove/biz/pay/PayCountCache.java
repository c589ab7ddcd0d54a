package com.ixvera.ailove.biz.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * The buy state the server reported per material (or product) and user: 1 bought, 2 not paid,
 * 0 when not asked yet. Cleared on logout.
 */
public class PayCountCache {
    private static final PayCountCache INSTANCE = new PayCountCache();

    private final Map<String, Integer> counts = new HashMap<>();

    public static PayCountCache getInstance() {
        return INSTANCE;
    }

    public synchronized void putCount(String materialId, long uid, int count) {
        counts.put(key(materialId, uid), count);
    }

    public synchronized int getCount(String materialId, long uid) {
        Integer count = counts.get(key(materialId, uid));
        return count != null ? count : 0;
    }

    public synchronized void clear() {
        counts.clear();
    }

    private static String key(String materialId, long uid) {
        return materialId + "_" + uid;
    }
}
