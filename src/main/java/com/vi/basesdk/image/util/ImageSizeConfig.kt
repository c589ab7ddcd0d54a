/*
 * Picks a quality value for a measured speed from two configured lists.
 */
package com.vi.basesdk.image.util

import androidx.annotation.Keep

@Keep
data class ImageSizeConfig(
    val speeds: List<Int>?,
    val quality: List<Int>?
) {
    fun findQualityOffset(speed: Long): Int {
        val speeds = speeds ?: return 0
        val quality = quality ?: return 0
        if (speeds.size + 1 != quality.size) return 0

        // The first threshold above speed picks its slot, so speeds [100,500] with quality [1,2,3]
        // gives 2 for 300 and 3 for 600.
        for (i in speeds.indices) {
            if (speed < speeds[i]) {
                return quality[i]
            }
        }

        return quality.last()
    }
}
