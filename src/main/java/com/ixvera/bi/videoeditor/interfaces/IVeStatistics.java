/*
 * Contract for sending a statistics event with no parameter, one name, or a parameter map.
 */
package com.ixvera.bi.videoeditor.interfaces;

import java.util.Map;

public interface IVeStatistics {
    void onEvent(String event);

    void onEvent(String event, String paramName);

    void onEvent(String event, Map<String, String> paramMap);
}
