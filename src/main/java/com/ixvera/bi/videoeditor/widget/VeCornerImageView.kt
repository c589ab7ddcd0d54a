/*
 * Clips an image view to a rounded rectangle in which each corner can be rounded or left square,
 * and can also force the view to be square. Attributes are read once in init. onLayout turns the
 * radius and current size into four corner boxes, and onDraw traces a clip path through those
 * boxes on every draw.
 */
package com.ixvera.bi.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.ixvera.bi.videoeditor.common.R

/**
 * ------------------------- just like: -------------------------
 *        *****************************
 *       *******************************
 *      *********************************
 *      *********************************
 *      *********************************
 *       *******************************
 *        *****************************
 */
open class VeCornerImageView @JvmOverloads constructor(context: Context,
                           attrs: AttributeSet? = null,
                           defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {
    private var viewWidth = 0
    private var viewHeight = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * Each corner box is a square with sides of 2*radius touching its corner, and the arc
     * inscribed in it gives the rounding.
     */
    private var leftTopRect = RectF(0F, 0F, 0F, 0F)
    private var rightTopRect = RectF(0F, 0F, 0F, 0F)
    private var leftBottomRect = RectF(0F, 0F, 0F, 0F)
    private var rightBottomRect = RectF(0F, 0F, 0F, 0F)
    private var enableLeftTopCorner = true
    private var enableRightTopCorner = true
    private var enableLeftBottomCorner = true
    private var enableRightBottomCorner = true
    /**
     * Measured in pixels, read from the radius attribute, and 0 by default.
     */
    private var radius = 0
    private var widthEqualHeight = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.VeCornerImageView)
        radius = a.getDimensionPixelSize(R.styleable.VeCornerImageView_radius, 0)
        enableLeftTopCorner = a.getBoolean(R.styleable.VeCornerImageView_enableLeftTopCorner, true)
        enableRightTopCorner = a.getBoolean(R.styleable.VeCornerImageView_enableRightTopCorner, true)
        enableLeftBottomCorner = a.getBoolean(R.styleable.VeCornerImageView_enableLeftBottomCorner,true)
        enableRightBottomCorner = a.getBoolean(R.styleable.VeCornerImageView_enableRightBottomCorner, true)
        widthEqualHeight = a.getBoolean(R.styleable.VeCornerImageView_width_equal_height, false)
        a.recycle()

    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        path.rewind()
        // The path runs clockwise from the top-left. Each enabled corner adds a quarter arc of its
        // box, joined to the previous point by a straight edge because forceMoveTo is false. A
        // disabled corner is replaced by a line to the view's actual corner point.
        if (enableLeftTopCorner) path.addArc(leftTopRect, -180F, 90F) else path.moveTo(leftTopRect.left, leftTopRect.top)
        if (enableRightTopCorner) path.arcTo(rightTopRect, -90F, 90F, false) else path.lineTo(rightTopRect.right, rightTopRect.top)
        if (enableRightBottomCorner) path.arcTo(rightBottomRect, 0F, 90F, false) else path.lineTo(rightBottomRect.right, rightBottomRect.bottom)
        if (enableLeftBottomCorner) path.arcTo(leftBottomRect, 90F, 90F, false) else path.lineTo(leftBottomRect.left, leftBottomRect.bottom)
        // close draws the left edge back to the start of the first corner.
        path.close()

        // Clipping before super.onDraw limits the drawn image to the path, and restore removes the
        // clip afterwards.
        canvas.clipPath(path)
        super.onDraw(canvas)

        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width
        viewHeight = height

        // Worked example: a radius of 10 on a 100 x 60 view gives boxes (0,0,20,20),
        // (80,0,100,20), (0,40,20,60) and (80,40,100,60).
        leftTopRect.left = 0F
        leftTopRect.top = 0F
        leftTopRect.right = (radius * 2).toFloat()
        leftTopRect.bottom = (radius * 2).toFloat()

        rightTopRect.left = (viewWidth - radius * 2).toFloat()
        rightTopRect.top = 0f
        rightTopRect.right = viewWidth.toFloat()
        rightTopRect.bottom = (radius * 2).toFloat()

        leftBottomRect.left = 0f
        leftBottomRect.top = (height - radius * 2).toFloat()
        leftBottomRect.right = (radius * 2).toFloat()
        leftBottomRect.bottom = height.toFloat()

        rightBottomRect.left = (viewWidth - radius * 2).toFloat()
        rightBottomRect.top = (height - radius * 2).toFloat()
        rightBottomRect.right = viewWidth.toFloat()
        rightBottomRect.bottom = height.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Uses the measured width for both sides, so the height spec is overridden.
        if (widthEqualHeight) setMeasuredDimension(measuredWidth, measuredWidth)
    }

}
