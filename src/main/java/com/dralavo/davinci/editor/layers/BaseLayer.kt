/*
 * Holds the state that editor layers share: an optional bitmap with its scale and transform
 * matrix, visibility and interaction flags, an operate listener and a Bundle of extras. Subclasses
 * supply drawing and touch handling. Callers draw through draw, which skips hidden layers. The
 * save and restore hooks do nothing unless a subclass overrides them.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent

import com.dralavo.davinci.editor.layers.listener.OnLayerOperateListener

abstract class BaseLayer(val context: Context) {
    val density = 1 * context.resources.displayMetrics.density

    val screenWidth = context.resources.displayMetrics.widthPixels
    private val screenHeight = context.resources.displayMetrics.heightPixels

    open var bitmap: Bitmap? = null
    open var scaleX = 0f
    open var scaleY = 0f
    open val matrix = Matrix()

    open var isInteractive = false
    open var isVisible = true

    /**
     * Reports 0 while no bitmap is set, so size checks treat an empty layer as zero-sized.
     */
    open val bitmapWidth: Int
        get() = bitmap?.width ?: 0

    open val bitmapHeight: Int
        get() = bitmap?.height ?: 0

    var operateListener: OnLayerOperateListener? = null

    val extras = Bundle()

    /**
     * Layers that don't override this throw when copied.
     */
    open fun copy(): BaseLayer {
        throw Exception("This Layer is not support clone yet.")
    }

    open fun onLinked(layer: BaseLayer?) {
    }

    fun draw(canvas: Canvas) {
        if (!isVisible) return
        onDraw(canvas)
    }

    abstract fun onDraw(canvas: Canvas)

    abstract fun onTouch(event: MotionEvent, relativeX: Float, relativeY: Float)

    open fun onTouchDown(event: MotionEvent) {}
    open fun onTouchUp(event: MotionEvent) {}

    abstract fun handleTouchEvent(event: MotionEvent): Boolean

    open fun containsPoint(touchX: Float, touchY: Float): Boolean = false

    open fun onSaveState(outState: Bundle) {}

    open fun onRestoreState(savedInstanceState: Bundle) {}
}
