/*
 * Adds operation buttons at the corners of a layer's bounding box. drawOpButtons paints a dashed
 * frame and one icon for each enabled flag. hitTest maps a touch to the flag of the icon under it,
 * and operate passes that flag to the subclass's onOperate. Drawing and hit testing both read
 * getOpFlags and share the scratch RectF bounds, which each moves before use, so they must run on
 * one thread. canScale holds the size limits a subclass can check before applying a new scale.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.dralavo.davinci.R

/**
 * implement layer with operate button.
 */
abstract class OpBtnLayer(context: Context) : BaseLayer(context) {

    private val deleteDrawable = ContextCompat.getDrawable(context, R.drawable.de_ic_del_layer)!!
    private val copyDrawable = ContextCompat.getDrawable(context, R.drawable.de_ic_copy_layer)!!
    private val flipDrawable = ContextCompat.getDrawable(context, R.drawable.de_ic_h_flip_layer)!!
    private val zoomDrawable = ContextCompat.getDrawable(context, R.drawable.de_ic_zoom_layer)!!
    private val penDrawable = ContextCompat.getDrawable(context, R.drawable.de_ic_pen)!!

    private val rectPaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 1 * density
            pathEffect = DashPathEffect(floatArrayOf(3 * density, 3 * density), 0.0f)
        }
    }

    private val bitmapPaint = Paint()

    /**
     * Icon square of 30 dp in pixels; with density 2 it is 60 px, which makes halfSize 30.
     */
    private val size = 30 * density
    private val bounds = RectF(0f, 0f, size, size)
    val halfSize: Float
        get() = size / 2

    private val srcRect = Rect(0, 0, size.toInt(), size.toInt())

    /**
     * bit flags of the shown buttons: 1 delete, 4 copy, 8 flip, 0x10 zoom, 0x20 pen.
     */
    protected open fun getOpFlags(): Int {
        // 29 is 1 + 4 + 8 + 0x10, which turns on delete, copy, flip and zoom and leaves pen off.
        return 29
    }

    abstract fun getBounds(): RectF

    fun drawOpButtons(canvas: Canvas, rect: RectF) {
        val opFlags = getOpFlags()
        // With no flags set, neither the dashed frame nor any icon is drawn.
        if (0 == opFlags) return
        canvas.drawRect(rect, rectPaint)

        if (0 != opFlags and 1) {
            drawIcon(canvas, deleteDrawable, rect.left, rect.top)
        }

        if (0 != opFlags and 4) {
            drawIcon(canvas, copyDrawable, rect.right, rect.top)
        }

        if (0 != opFlags and 8) {
            drawIcon(canvas, flipDrawable, rect.left, rect.bottom)
        }

        // Pen shares the bottom-left corner with flip, so when both flags are set the pen icon is
        // drawn over flip.
        if (0 != opFlags and 0x20) {
            drawIcon(canvas, penDrawable, rect.left, rect.bottom)
        }

        if (0 != opFlags and 0x10) {
            drawIcon(canvas, zoomDrawable, rect.right, rect.bottom)
        }
    }

    private fun drawIcon(canvas: Canvas, drawable: Drawable, x: Float, y: Float) {
        // Drawables that are not a BitmapDrawable are skipped, so such an icon is never drawn.
        if (drawable is BitmapDrawable) {
            srcRect.set(0, 0, drawable.bitmap.width, drawable.bitmap.height)
            val l = x - drawable.bitmap.width / 2
            val t = y - drawable.bitmap.height / 2
            bounds.offsetTo(l, t)

            // The icon bitmap is scaled into the shared square of side size, whatever its own
            // pixel size.
            canvas.drawBitmap(drawable.bitmap, srcRect, bounds, bitmapPaint)
        }
    }

    /**
     * interact method with operator button
     */
    abstract fun onOperate(operation: Int)

    /**
     * Returns the flag of the first enabled button whose square contains the touch, or 0 if none
     * does. Checks run delete, copy, flip, pen, zoom, so where flip and pen overlap, flip is
     * returned.
     */
    fun hitTest(touchX: Float, touchY: Float): Int {
        val opFlags = getOpFlags()
        if (0 == opFlags) return 0
        val rect = getBounds()

        if (0 != opFlags and 1) {
            bounds.offsetTo(rect.left - bounds.width() / 2, rect.top - bounds.height() / 2)
            if (bounds.contains(touchX, touchY)) {
                return 1
            }
        }

        if (0 != opFlags and 4) {
            bounds.offsetTo(rect.right - bounds.width() / 2, rect.top - bounds.height() / 2)
            if (bounds.contains(touchX, touchY)) {
                return 4
            }
        }

        if (0 != opFlags and 8) {
            bounds.offsetTo(rect.left - bounds.width() / 2, rect.bottom - bounds.height() / 2)
            if (bounds.contains(touchX, touchY)) {
                return 8
            }
        }

        if (0 != opFlags and 0x20) {
            bounds.offsetTo(rect.left - bounds.width() / 2, rect.bottom - bounds.height() / 2)
            if (bounds.contains(touchX, touchY)) {
                return 0x20
            }
        }

        if (0 != opFlags and 0x10) {
            bounds.offsetTo(rect.right - bounds.width() / 2, rect.bottom - bounds.height() / 2)
            if (bounds.contains(touchX, touchY)) {
                return 0x10
            }
        }

        return 0
    }

    fun operate(operation: Int) {
        onOperate(operation)
    }

    /**
     * whether scaling from oldScale to newScale keeps the layer within its size limits.
     */
    fun canScale(oldScale: Float, newScale: Float): Boolean {
        // Example with density 2: 3 * halfSize is 90 px, so shrinking a 200 px wide bitmap to
        // scale 0.4 (80 px) is refused. Growing is refused at scale 15 or above, or once the width
        // reaches three screen widths. An unchanged scale always passes.
        if (newScale < oldScale) {
            if (newScale * bitmapWidth <= 3 * halfSize || newScale * bitmapHeight <= 3 * halfSize) {
                return false
            }
        } else if (newScale > oldScale) {
            if (newScale >= 15 || newScale * bitmapWidth >= 3 * screenWidth) {
                return false
            }
        }

        return true
    }
}
