package com.alrabex.gpuimagefilter.utils;

import com.alrabex.svplayer.TimeRange;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the media SDK's time range helpers. */
public class TimeRangeUtils {
    /** A copy of the ranges (new range objects, same order); null for null. */
    public static LinkedHashMap<String, TimeRange> copyTimeRanges(LinkedHashMap<String, TimeRange> ranges) {
        if (ranges == null) return null;
        LinkedHashMap<String, TimeRange> copy = new LinkedHashMap<>();
        for (Map.Entry<String, TimeRange> e : ranges.entrySet()) {
            TimeRange r = e.getValue();
            copy.put(e.getKey(), r == null ? null : new TimeRange(r.startMs, r.endMs));
        }
        return copy;
    }
}
