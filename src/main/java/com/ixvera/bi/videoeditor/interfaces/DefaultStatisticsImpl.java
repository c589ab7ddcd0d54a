/*
 * Records statistics events by logging them at info level under one tag; nothing is stored or
 * sent.
 */
package com.ixvera.bi.videoeditor.interfaces;

import java.util.Map;

import logging.Logger;

public class DefaultStatisticsImpl implements IVeStatistics {
    @Override
    public void onEvent(String event) {
        Logger.info("DefaultStatisticsImpl", "onEvent(" + event + ")");
    }

    @Override
    public void onEvent(String event, String paramName) {
        Logger.info("DefaultStatisticsImpl", "onEvent(" + event + ", " + paramName + ")");
    }

    @Override
    public void onEvent(String event, Map<String, String> paramMap) {
        // The map is appended through string concatenation, which uses the map's toString.
        Logger.info("DefaultStatisticsImpl", "onEvent(" + event + ", " + paramMap + ")");
    }
}
