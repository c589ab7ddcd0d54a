/*
 * A text view that draws a rounded-rectangle outline over its normal content. Stroke colour, width
 * and corner radius come from XML attributes and default to black, 1dp and 5dp. onSizeChanged
 * computes the outline rectangle and onDraw strokes it.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bi.musicstore.R

/**
 *  支持描边 且能设置描边颜色的textview
 */
class MSRoundBorderTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val dp: Float = context.resources.displayMetrics.density
    private val paint: Paint
    private val rectF: RectF
    private var radius: Float = 5f * dp

    init {
        paint = Paint()
        rectF = RectF()
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MSRoundBorderTextView)
        // The try/finally recycles the TypedArray even if reading an attribute throws.
        try {
            paint.style = Paint.Style.STROKE
            paint.color = array.getColor(R.styleable.MSRoundBorderTextView_ms_round_color, Color.BLACK)
            paint.strokeWidth = array.getDimension(R.styleable.MSRoundBorderTextView_ms_round_width, 1 * dp)
            radius = array.getDimension(R.styleable.MSRoundBorderTextView_ms_round_radius, 5f * dp)
        }finally {
            array.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawn after super.onDraw, so the border sits above the text and background.
        canvas?.drawRoundRect(rectF,radius,radius,paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke straddles its path, so insetting by two thirds of the width keeps the outer
        // edge inside the view. For example, a 3 px width insets 2 px and leaves the outer edge
        // 0.5 px from each side.
        val coreStokeWidth = paint.strokeWidth*2f/3
        rectF.set(coreStokeWidth,coreStokeWidth,w.toFloat()-coreStokeWidth,h.toFloat()-coreStokeWidth)
    }
}
