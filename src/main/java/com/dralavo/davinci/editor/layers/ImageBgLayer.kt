/*
 * Draws one bitmap scaled to fit inside a view of the given size and centred along the axis that
 * has room to spare. It refuses touches, so the layer manager never selects it by tap. The fit
 * matrix is built at construction and on each setViewSize call. onDraw maps the bitmap's corners
 * through that matrix to get the destination rect on screen.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent

/**
 * 图片背景（抠图）图层
 */
open class ImageBgLayer(context: Context, private var bitmap2: Bitmap?, private var viewWidth: Int, private var viewHeight: Int) : BaseLayer(context) {

    //画布宽高
    private var canvasWidth = 0
    private var canvasHeight = 0

    private val matrix2 = Matrix()
    private val paint = Paint()

    private val src = Rect()
    private val dst = Rect()
    private val temp = floatArrayOf(0f, 0f, 0f, 0f)

    init {
        updateMatrix()
    }

    /**
     * 初始化画布矩阵
     */
    private fun updateMatrix() {
        // The canvas size is the bitmap's size. A null bitmap, or one with zero width or height,
        // falls back to 720 by 1280.
        canvasWidth = if (bitmap == null || bitmap!!.width != 0) bitmap?.width ?: 720 else 720
        canvasHeight = if (bitmap == null || bitmap!!.height != 0) bitmap?.height ?: 1280 else 1280

        val scaleX = viewWidth * 1f / canvasWidth
        val scaleY = viewHeight * 1f / canvasHeight
        val scale = Math.min(scaleX, scaleY)
        // Only the axis that does not limit the scale is centred. For example, a 1000x1000 view
        // with a 500x1000 canvas gives scaleX 2, scaleY 1 and scale 1, so translateX is 500 - 250
        // = 250 and translateY is 0.
        val translateX = if (scaleX == scale) 0f else viewWidth / 2f - canvasWidth * scale / 2
        val translateY = if (scaleY == scale) 0f else viewHeight / 2f - canvasHeight * scale / 2

        matrix2.reset()
        matrix2.setScale(scale, scale)
        matrix2.postTranslate(translateX, translateY)
    }

    fun setViewSize(viewWidth: Int, viewHeight: Int) {
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        temp[0] = 0f
        temp[1] = 0f
        temp[2] = if (bitmap == null) 0f else bitmap!!.width.toFloat()
        temp[3] = if (bitmap == null) 0f else bitmap!!.height.toFloat()
        // Mapping the top-left and bottom-right corners through the fit matrix gives the rect on
        // screen. The source rect is always the whole bitmap.
        matrix2.mapPoints(temp)
        src[0, 0, if (bitmap == null) 0 else bitmap!!.width] = if (bitmap == null) 0 else bitmap!!.height
        dst[temp[0].toInt(), temp[1].toInt(), temp[2].toInt()] = temp[3].toInt()
        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, src, dst, paint)
        }
    }

    protected fun getPaint(): Paint {
        return paint
    }

    override fun handleTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override var bitmap: Bitmap?
        get() = bitmap2
        set(bitmap) {
            bitmap2 = bitmap
        }

    override fun onTouch(event: MotionEvent, x: Float, y: Float) {}
}
