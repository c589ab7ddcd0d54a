/*
 * Logs startup timing to logcat: each call prints the time since the previous call and the time
 * since the first call.
 */
package com.vi.utils

import android.util.Log

object BootMonitor {
    private var lastTime: Long = 0
    private var startTime: Long = 0

    private fun isEnabled(): Boolean {
        return true
    }

    fun logElapsed(msg: String) {
        if (!isEnabled()) return
        val currentTime = System.currentTimeMillis()
        // The first call only records the start time and logs a fixed notice instead of timings;
        // isEnabled always returns true.
        val spend = if (startTime == 0L) {
            startTime = currentTime
            "need to start design first"
        } else {
            "$msg: +${currentTime - lastTime}ms (total ${System.currentTimeMillis() - startTime}ms)"
        }
        lastTime = currentTime
        Log.i("BootMonitor", spend)
    }
}
