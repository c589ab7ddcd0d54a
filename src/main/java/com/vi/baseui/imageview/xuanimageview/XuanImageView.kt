package com.vi.baseui.imageview.xuanimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view the user can drag and pinch to place a picture under a crop frame; tells a listener
 * whenever it redraws, so an overlay drawn from it follows.
 */
class XuanImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val imageMatrix2 = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private var invalidateCallback: (() -> Unit)? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            imageMatrix2.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = imageMatrix2
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setInvalidateCallback(callback: () -> Unit) {
        invalidateCallback = callback
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                imageMatrix2.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = imageMatrix2
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        invalidateCallback?.invoke()
    }
}
