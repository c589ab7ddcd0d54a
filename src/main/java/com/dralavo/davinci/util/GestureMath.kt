package com.dralavo.davinci.util

import android.view.MotionEvent

/**
 * Distances and angles (in degrees) of touch points, for the layer gestures.
 */
object GestureMath {

    fun getPointDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    /** Distance between the first two pointers. */
    fun getPointerDistance(event: MotionEvent): Float {
        return getPointDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
    }

    /** Slope of the line through the first two pointers; infinite when it is vertical. */
    fun getPointerSlope(event: MotionEvent): Float {
        return (event.getY(1) - event.getY(0)) / (event.getX(1) - event.getX(0))
    }

    /** Angle turned from a line of slope [from] to one of slope [to]; NaN when undefined. */
    fun getAngleFromSlopes(from: Float, to: Float): Float {
        val angle = Math.toDegrees(Math.atan(to.toDouble()) - Math.atan(from.toDouble()))
        // a line turning past the vertical jumps by 180 degrees
        return when {
            angle > 90 -> angle - 180
            angle < -90 -> angle + 180
            else -> angle
        }.toFloat()
    }

    /** Angle turned around the centre (cx, cy) from point (x1, y1) to point (x2, y2). */
    fun getAngleFromPoints(cx: Float, cy: Float, x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val a1 = Math.atan2((y1 - cy).toDouble(), (x1 - cx).toDouble())
        val a2 = Math.atan2((y2 - cy).toDouble(), (x2 - cx).toDouble())
        var angle = Math.toDegrees(a2 - a1)
        if (angle > 180) angle -= 360
        if (angle < -180) angle += 360
        return angle.toFloat()
    }
}
