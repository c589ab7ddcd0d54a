/*
 * Routes editor statistics to StatisticsUtil, covering bare events, labeled events and events with
 * parameters.
 */
package com.dralavo.videoeditor;

import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.bi.videoeditor.interfaces.IVeStatistics;

import java.util.HashMap;
import java.util.Map;

class VeStatisticsImpl implements IVeStatistics {
    @Override
    public void onEvent(String eventId) {
        StatisticsUtil.onEvent(eventId);
    }

    @Override
    public void onEvent(String eventId, String label) {
        StatisticsUtil.reportEvent(eventId, label);

    }

    @Override
    public void onEvent(String eventId, Map<String, String> params) {
        // Copies params into a new HashMap, so later changes to the caller's map do not reach the
        // report. A null map throws NullPointerException.
        StatisticsUtil.reportEventWithMap(eventId, new HashMap<>(params));
    }
}
