package com.yy.mobile.util;

import android.os.SystemClock;

import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures named spans: stop logs the time since the start of the same name.
 */
public class Ticker {

    private final String mTag;
    private final Map<String, Long> mStarts = new ConcurrentHashMap<>();

    public Ticker(String tag) {
        mTag = tag;
    }

    public void start(String name) {
        mStarts.put(name, SystemClock.elapsedRealtime());
    }

    /** The milliseconds since start(name), -1 when it was not started. */
    public long stop(String name) {
        Long start = mStarts.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        MLog.info(mTag, "%s cost %d ms", name, cost);
        return cost;
    }
}
