package com.vi.basesdk.image.drawable

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock

/**
 * Fades in one layer over the ones below it, like TransitionDrawable but for any number of
 * layers. With crossFade the layers below fade out at the same time.
 */
class MultiLayerTransitionDrawable(
    layers: Array<Drawable?>,
    private val crossFade: Boolean
) : LayerDrawable(layers) {

    /** Length of the fade in ms. */
    var duration: Int = 300

    private var target = 0
    private var startTime = -1L

    init {
        for (i in 1 until numberOfLayers) getDrawable(i)?.alpha = 0
    }

    /** Starts fading in the layer at index; every layer above it stays hidden. */
    fun startTransition(index: Int) {
        target = index
        for (i in index + 1 until numberOfLayers) getDrawable(i)?.alpha = 0
        startTime = SystemClock.uptimeMillis()
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        var running = false
        if (startTime >= 0) {
            val progress = if (duration <= 0) 1f
            else ((SystemClock.uptimeMillis() - startTime).toFloat() / duration).coerceIn(0f, 1f)
            val alpha = (255 * progress).toInt()
            getDrawable(target)?.alpha = alpha
            if (crossFade) {
                for (i in 0 until target) getDrawable(i)?.alpha = 255 - alpha
            }
            running = progress < 1f
            if (!running) startTime = -1L
        }
        super.draw(canvas)
        if (running) invalidateSelf()
    }
}
