package com.vi.basesdk.image.drawable

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.SystemClock

/**
 * Fades between the layers of a LayerDrawable, like TransitionDrawable but for any number of
 * layers. startTransition fades a layer in over the ones below it (with crossFade those fade out
 * meanwhile); reverseTransition shows the layer at once and fades out the ones below it.
 */
class MultiLayerTransitionDrawable(
    layers: Array<Drawable?>,
    private val crossFade: Boolean
) : LayerDrawable(layers) {

    /** Length of the fade in ms. */
    var duration: Int = 300

    private var target = 0
    private var reverse = false
    private var startTime = -1L

    init {
        for (i in 1 until numberOfLayers) getDrawable(i)?.alpha = 0
    }

    /** Starts fading in the layer at index; every layer above it stays hidden. */
    fun startTransition(index: Int) = begin(index, false)

    /** Shows the layer at index at once and fades out the layers below it. */
    fun reverseTransition(index: Int) = begin(index, true)

    private fun begin(index: Int, reverse: Boolean) {
        target = index
        this.reverse = reverse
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
            if (reverse) {
                getDrawable(target)?.alpha = 255
                for (i in 0 until target) getDrawable(i)?.alpha = 255 - alpha
            } else {
                getDrawable(target)?.alpha = alpha
                if (crossFade) {
                    for (i in 0 until target) getDrawable(i)?.alpha = 255 - alpha
                }
            }
            running = progress < 1f
            if (!running) startTime = -1L
        }
        super.draw(canvas)
        if (running) invalidateSelf()
    }
}
