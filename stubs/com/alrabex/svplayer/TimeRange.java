package com.alrabex.svplayer;

/** Stand-in for the media SDK's time range of a clip in a player's play list (ms). */
public class TimeRange {
    public long startMs;
    public long endMs;

    public TimeRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
