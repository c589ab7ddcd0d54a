/*
 * Metrics interface supplied by the host and called by HiidoReport: a statistic event with int,
 * long and string maps, a return code with rtt, and counters with or without a sample interval.
 */
package com.ixvera.platform.loginlite;

import java.util.Map;

public interface ILoginliteListener {

  interface ILoginliteHiidoMetricsStatisApi {
    void reportStatisticContentTemporary(String eventName, Map<String, Integer> intExddata,
        Map<String, Long> longExddata, Map<String, String> stringExddata);

    void reportReturnCode(int metricsUid, String moduleName, long rtt, String retCode);

    void reportCount(final int metricsUid, final String moduleName, final String counterName, final long step);

    void reportCount(final int metricsUid, final String module, final String counter, final long step, final int sampleInterval);
  }
}
