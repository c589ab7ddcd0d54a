/*
 * Clips an ImageView to a rounded rectangle whose four corners can each be rounded or left square,
 * and can make the measured height equal the width. Attributes are read once at construction.
 * onLayout places a square of side 2×radius in each corner of the current size. onDraw traces a
 * clockwise path through those squares, clips the canvas to it and lets ImageView draw inside, so
 * it depends on onLayout having filled the squares first.
 */
package com.vi.baseui.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.vi.baseui.R

/**
 * @Description 按着支持四个圆点的圆角图片，可根据参数，设置View是否为正方形
 */
class XuanCornerImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attributeSet, defStyle) {

    var viewWidth = 0
    var viewHeight = 0
    /**
     * Corner radius in pixels from the radius attribute, default 0; at 0 every corner square
     * collapses to a point and the clip is the plain view rectangle.
     */
    var radius = 0
    var widthEqualHeight = false

    val paint = Paint()
    val path = Path()

    /**
     * Bounding squares for the four corner arcs, rewritten in place by each onLayout rather than
     * reallocated.
     */
    var upperLeftRectF = RectF(0F, 0F, 0F, 0F)
    var upperRightRectF = RectF(0F, 0F, 0F, 0F)
    var lowerLeftRectF = RectF(0F, 0F, 0F, 0F)
    var lowerRightRectF = RectF(0F, 0F, 0F, 0F)

    var enableLeftTopCorner = true
    var enableRightTopCorner = true
    var enableLeftBottomCorner = true
    var enableRightBottomCorner = true

    init {
        initAttributes(context, attributeSet)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.XuanCornerImageView)
        radius = attributes.getDimensionPixelSize(R.styleable.XuanCornerImageView_radius, 0)
        enableLeftTopCorner = attributes.getBoolean(R.styleable.XuanCornerImageView_enableLeftTopCorner, true)
        enableRightTopCorner = attributes.getBoolean(R.styleable.XuanCornerImageView_enableRightTopCorner, true)
        enableLeftBottomCorner = attributes.getBoolean(R.styleable.XuanCornerImageView_enableLeftBottomCorner, true)
        enableRightBottomCorner = attributes.getBoolean(R.styleable.XuanCornerImageView_enableRightBottomCorner, true)
        widthEqualHeight = attributes.getBoolean(R.styleable.XuanCornerImageView_width_equal_height, false)
        attributes.recycle()
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        path.rewind()
        // 左上角圆弧
        if (enableLeftTopCorner) {
            // addArc starts a new contour at the left edge at y = radius and sweeps to the top
            // edge at x = radius; each later arcTo joins its own start with a straight line, which
            // forms the straight edges.
            path.addArc(upperLeftRectF, -180F, 90F)
        } else {
            path.moveTo(upperLeftRectF.left, upperLeftRectF.top)
        }
        // 右上角圆弧
        if (enableRightTopCorner) {
            path.arcTo(upperRightRectF, -90F, 90F)
        } else {
            path.lineTo(upperRightRectF.right, upperRightRectF.top)
        }
        // 右下角圆弧
        if (enableRightBottomCorner) {
            path.arcTo(lowerRightRectF, 0F, 90F)
        } else {
            path.lineTo(lowerRightRectF.right, lowerRightRectF.bottom)
        }
        // 左下角圆弧
        if (enableLeftBottomCorner) {
            path.arcTo(lowerLeftRectF, 90F, 90F)
        } else {
            path.lineTo(lowerLeftRectF.left, lowerLeftRectF.bottom)
        }
        path.close()
        // Only what ImageView draws between clipPath and restore is clipped; restore pops the save
        // above, so later drawing is not cut.
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width
        viewHeight = height
        // 左上角矩形，画左上角圆弧
        upperLeftRectF.let {
            it.left = 0F
            it.top = 0F
            it.right = (radius * 2).toFloat()
            it.bottom = (radius * 2).toFloat()
        }
        // 右上角矩形，画右上角圆弧
        upperRightRectF.let {
            // Example: width 100 and radius 20 give a top-right square from x 60 to 100 and y 0 to
            // 40.
            it.left = (viewWidth - radius * 2).toFloat()
            it.top = 0F
            it.right = viewWidth.toFloat()
            it.bottom = (radius * 2).toFloat()
        }
        // 左下角矩形，画左下角圆弧
        lowerLeftRectF.let {
            it.left = 0F
            it.top = (height - radius * 2).toFloat()
            it.right = (radius * 2).toFloat()
            it.bottom = height.toFloat()
        }
        // 右下角矩形，画右下角圆弧
        lowerRightRectF.let {
            it.left = (viewWidth - radius * 2).toFloat()
            it.top = (height - radius * 2).toFloat()
            it.right = viewWidth.toFloat()
            it.bottom = height.toFloat()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With widthEqualHeight, the measured width is reused as the height and the height spec is
        // ignored, so a view 300 px wide becomes 300 by 300.
        if (widthEqualHeight) {
            setMeasuredDimension(measuredWidth, measuredWidth)
        }
    }
}
