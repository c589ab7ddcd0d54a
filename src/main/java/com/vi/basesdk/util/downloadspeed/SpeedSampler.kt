package com.vi.basesdk.util.downloadspeed

import android.os.SystemClock
import java.util.ArrayDeque

/**
 * Download samples of the last windowMs milliseconds, from which it tells the speed.
 */
class SpeedSampler(private val windowMs: Long) {

    private class Sample(val time: Long, val bytes: Long)

    private val samples = ArrayDeque<Sample>()

    /**
     * Bytes per second over the window, or 0 while the samples span less than minCoverage of the
     * window.
     */
    @Synchronized
    fun getSpeed(minCoverage: Float): Long {
        val now = SystemClock.elapsedRealtime()
        while (samples.isNotEmpty() && now - samples.peekFirst()!!.time > windowMs) samples.pollFirst()
        if (samples.isEmpty()) return 0
        val span = now - samples.peekFirst()!!.time
        if (span < windowMs * minCoverage || span <= 0) return 0
        return samples.sumOf { it.bytes } * 1000 / span
    }

    @Synchronized
    fun reset() {
        samples.clear()
    }
}
