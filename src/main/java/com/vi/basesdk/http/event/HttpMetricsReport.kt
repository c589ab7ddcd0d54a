package com.vi.basesdk.http.event

/**
 * The timings of one HTTP call, handed to every HttpMetricsListener.
 */
class HttpMetricsReport
