/*
 * Extends SeekBar so that it can draw the current progress number above the thumb, with an
 * optional shadow. All styling is read once from attributes during construction and copied into a
 * single Paint. onDraw draws the normal bar first and then, when withText is set, the text on top
 * of it.
 */
package com.vi.baseui.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.SeekBar
import com.vi.baseui.R

class InheritedSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SeekBar(context, attrs, defStyle) {

    private var withText = false
    private var textSize = 0F
    private var textColor = Color.BLACK
    private var textMarginBottom = 0
    private var withTextShadow = false
    private var textShadowColor = Color.BLACK
    private var textShadowRadius = 0F
    private var textShadowOffsetX = 0F
    private var textShadowOffsetY = 0F

    private val textPaint = Paint()

    init {
        initAttributes(context, attrs)
    }

    private fun drawProgressText(canvas: Canvas) {
        val restoreCount = canvas.save()
        val top = thumb.bounds.top
        // The x position is the progress fraction times the track width, offset by the start
        // padding. Because textAlign is CENTER, x is the text's centre. Example: paddingStart 16,
        // paddingEnd 16, width 216, max 100 and progress 25 give 16 + 0.25 × 184 = 62.
        val x = paddingStart + progress / max.toFloat() * (width - paddingStart - paddingEnd)
        // The y passed is the text baseline, so the digits sit textMarginBottom pixels above the
        // thumb's top edge.
        canvas.drawText(progress.toString(), x, top - textMarginBottom.toFloat(), textPaint)
        canvas.restoreToCount(restoreCount)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.InheritedSeekBar)
        withText = attributes.getBoolean(R.styleable.InheritedSeekBar_withText, false)
        if (withText) {
            // The default size is 12 sp converted to whole pixels for this display.
            textSize = attributes.getDimensionPixelSize(R.styleable.InheritedSeekBar_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12F, context.resources.displayMetrics).toInt()).toFloat()
            textColor = attributes.getColor(R.styleable.InheritedSeekBar_textColor, textColor)
            textMarginBottom = attributes.getDimensionPixelSize(R.styleable.InheritedSeekBar_textMarginBottom, 0)
        }
        withTextShadow = attributes.getBoolean(R.styleable.InheritedSeekBar_withTextShadow, false)
        if (withTextShadow) {
            textShadowColor = attributes.getColor(R.styleable.InheritedSeekBar_textShadowColor, textShadowColor)
            textShadowRadius = attributes.getDimensionPixelSize(R.styleable.InheritedSeekBar_textShadowRadius, 0).toFloat()
            textShadowOffsetX = attributes.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetX, 0).toFloat()
            textShadowOffsetY = attributes.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetY, 0).toFloat()
        }
        attributes.recycle()

        if (withText) {
            textPaint.apply {
                this.textSize = this@InheritedSeekBar.textSize
                color = textColor
                textAlign = Paint.Align.CENTER
            }
        }

        // The shadow layer is set even when withText is off, but it only shows through
        // drawProgressText, which runs only when withText is set.
        if (withTextShadow) {
            textPaint.setShadowLayer(textShadowRadius, textShadowOffsetX, textShadowOffsetY, textShadowColor)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (withText) {
            drawProgressText(canvas)
        }
    }
}
