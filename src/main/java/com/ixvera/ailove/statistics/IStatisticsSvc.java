/*
 * Declares five onEvent overloads, the one contract that HiidoStatSvc and UmengStatSvc implement
 * and StatisticsUtil calls on both.
 */
package com.ixvera.ailove.statistics;

import java.util.Map;

public interface IStatisticsSvc {

    void onEvent(String eventId);
    void onEvent(String eventId, String label);
    void onEvent(String eventId, Map<String, String> map);
    void onEvent(String eventId, String key, String val);
    void onEvent(String eventId, String lab, String key, String val);
}
