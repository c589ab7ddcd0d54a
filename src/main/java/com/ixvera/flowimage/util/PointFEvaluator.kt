/*
 * Interpolates PointF values for property animations, building a fresh point on each call so the
 * start and end points passed in are never modified.
 */
package com.ixvera.flowimage.util

import android.animation.TypeEvaluator
import android.graphics.PointF

// Interpolates linearly between two points.
class PointFEvaluator : TypeEvaluator<PointF> {
    override fun evaluate(fraction: Float, startValue: PointF?, endValue: PointF?): PointF {
        return if (startValue != null && endValue != null) {
            // Fraction 0.5 from (460,520) to (480,610) gives (470,565).
            val x = startValue.x + fraction * (endValue.x - startValue.x)
            val y = startValue.y + fraction * (endValue.y - startValue.y)
            PointF(x, y)
        } else {
            PointF(0f, 0f) // Default value
        }
    }
}
