package com.yy.mobile.sodynamicload;

import java.util.Map;

/**
 * Takes the statistics records of the native library loader.
 */
public interface IStatsSubmiter {
    void addStats(String action, Map<String, String> logs);
}
