package com.vi.basesdk.http.event

import okhttp3.Call

/**
 * Http Metrics data report
 */
interface HttpMetricsListener {
    fun report(metrics: HttpMetricsReport)
    fun disableMetrics(call: Call): Long
}
