/*
 * Keeps an offscreen ARGB_8888 bitmap at the origin size. On each draw it paints a drawable
 * resource into that bitmap, then copies the bitmap onto the target canvas, scaled to fit the
 * view. updateMatrix builds the fit transform from the origin and view sizes; it runs once at
 * construction and again whenever setViewSize changes the view size. Touch input is ignored:
 * handleTouchEvent returns false and onTouch does nothing.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.dralavo.davinci.R
import kotlin.math.min

class BitmapLayer(
    context: Context,
    private var originWidth: Int,
    private var originHeight: Int,
    private var viewWidth: Int,
    private var viewHeight: Int,
) :
    BaseLayer(context) {

    /**
     * A zero origin dimension falls back to 720 or 1280, and updateMatrix uses the same fallbacks,
     * so the two must change together.
     */
    private var layerBitmap: Bitmap = Bitmap.createBitmap(
        if (originWidth == 0) 720 else originWidth,
        if (originHeight == 0) 1280 else originHeight,
        Bitmap.Config.ARGB_8888
    )

    private val paint = Paint()
    private var drawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.bitmap_transparent)

    private val canvas =
        Canvas(layerBitmap)

    private val layerMatrix = Matrix()
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val points = floatArrayOf(0f, 0f, 0f, 0f)

    init {
        updateMatrix()
    }

    private fun updateMatrix() {
        val providedW = if (originWidth == 0) 720 else originWidth
        val providedH = if (originHeight == 0) 1280 else originHeight
        val w = viewWidth.toFloat()
        val h = viewHeight.toFloat()
        val scaleW = w / providedW.toFloat()
        val scaleH = h / providedH.toFloat()
        val scale = min(scaleW, scaleH)
        // Only the axis with spare room gets an offset. Example: view 1080x1080 and origin
        // 720x1280 give scaleW 1.5, scaleH 0.84375 and scale 0.84375, so dx = 540 - 303.75 =
        // 236.25 and dy = 0.
        val dx = if (scaleW == scale) 0f else (w / 2) - (scale * providedW / 2)
        val dy = if (scaleH == scale) 0f else (h / 2) - (scale * providedH / 2)

        layerMatrix.reset()
        layerMatrix.setScale(scale, scale)
        layerMatrix.postTranslate(dx, dy)
    }

    override fun onTouch(event: MotionEvent, x: Float, y: Float) {

    }

    override fun handleTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.also {
            it.setBounds(0, 0, layerBitmap.width, layerBitmap.height)
        }
        drawable?.draw(this.canvas)

        points[0] = 0f
        points[1] = 0f
        points[2] = layerBitmap.width.toFloat()
        points[3] = layerBitmap.height.toFloat()
        // Mapping both corners gives the destination rect in view coordinates, and toInt truncates
        // any fractions.
        layerMatrix.mapPoints(points)
        srcRect.set(0, 0, layerBitmap.width, layerBitmap.height)
        dstRect.set(
            points[0].toInt(),
            points[1].toInt(),
            points[2].toInt(),
            points[3].toInt()
        )

        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(layerBitmap, srcRect, dstRect, paint)
    }

    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        updateMatrix()
    }

}
