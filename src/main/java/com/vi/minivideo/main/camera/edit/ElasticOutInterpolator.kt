/*
 * Eases animation progress with a decaying sine wave added to 1, overshooting then settling.
 */
package com.vi.minivideo.main.camera.edit

import android.view.animation.Interpolator
import kotlin.math.pow
import kotlin.math.sin

class ElasticOutInterpolator : Interpolator {
    private val sinFactor: Double
    override fun getInterpolation(input: Float): Float {
        // Endpoints are pinned exactly because the decaying term is small but nonzero at 1.
        when (input) {
            0f -> return 0f
            1f -> return 1f
            else -> return (2.0.pow(input * -10.0) * sin((input * 10 - 0.75)
                    * sinFactor) + 1).toFloat()
        }
    }

    init {
        sinFactor = 2.0943951023931953
    }
}
