/*
 * Holds the markReportDone reply; code defaults to -1 when the response omits it.
 */
package com.vi.minivideo.data.bean.automaticlog

data class MarkReportDoneResult(var code: Int = -1, var message: String? = null)
