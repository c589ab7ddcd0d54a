package com.alrabex.toolbox.statistics;

import android.os.SystemClock;

/** Stand-in for the media SDK's stopwatch: ms since it was made. */
public class Stopwatch {
    private final long start = SystemClock.elapsedRealtime();

    public long elapsed() {
        return SystemClock.elapsedRealtime() - start;
    }
}
