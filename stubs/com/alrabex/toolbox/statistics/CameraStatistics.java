package com.alrabex.toolbox.statistics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the media SDK's camera timing statistics: the last time recorded per event. */
public class CameraStatistics {
    private static final CameraStatistics INSTANCE = new CameraStatistics();
    private final Map<Integer, Long> times = new HashMap<>();

    public static CameraStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordTime(int event, long timeMs) {
        times.put(event, timeMs);
    }
}
