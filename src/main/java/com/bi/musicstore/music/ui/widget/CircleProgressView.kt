/*
 * A text view that draws a full circle and, on top of it, a clockwise arc whose sweep is the
 * progress fraction, with the text centred inside. Colours, stroke widths and the starting
 * fraction come from XML attributes at construction. onSizeChanged fixes the arc's square bounds
 * and onDraw draws both shapes around them. setProgress only stores the value, so a new fraction
 * appears on the next redraw.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.bi.musicstore.R

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var circleColor: Int = 0
    private var circleStrokeWidth: Float = 0F

    private var progressColor: Int = 0
    private var progressStrokeWidth: Float = 0F

    //progress value (0f~1f ; 0f:0%, 0.33f:33%, 0.99f:99%)
    private var progress: Float = 0F

    private var halfWidth: Float = 0F
    private var halfHeight: Float = 0F
    private var min: Float = 0F

    private val rectF: RectF = RectF()

    init {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Centres the text inside the ring, for example a percentage label.
        gravity = Gravity.CENTER
        paint.style = Paint.Style.STROKE
        val dp = resources.displayMetrics.density

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.MSCircleProgressView)

        circleColor = a.getColor(R.styleable.MSCircleProgressView_cpv_circleColor, CIRCLE_COLOR)
        circleStrokeWidth = a.getDimension(R.styleable.MSCircleProgressView_cpv_circleStrokeWidth, 2*dp) //默认2dp

        progressColor = a.getColor(R.styleable.MSCircleProgressView_cpv_progressColor, PROGRESS_COLOR)
        progressStrokeWidth = a.getDimension(R.styleable.MSCircleProgressView_cpv_progressStrokeWidth, 3*dp) //默认3dp

        progress = a.getFloat(R.styleable.MSCircleProgressView_cpv_progress, 0.5f) //默认50%

        a.recycle()

        // XML values outside 0..1 are clamped, so 1.4 becomes 1.
        if (progress > 1) {
            progress = 1f
        } else if (progress < 0) {
            progress = 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        halfWidth = width / 2f
        halfHeight = height / 2f
        // The radius is based on half the shorter side, so the ring fits a non-square view.
        min = if (halfWidth < halfHeight) halfWidth else halfHeight

        // Draw the inner circle
        paint.color = circleColor
        paint.strokeWidth = circleStrokeWidth
        // This radius matches the arc square from onSizeChanged. For a 100x80 view with stroke 6,
        // the radius is 40-6=34, the same as half the arc's 68 side.
        canvas.drawCircle(halfWidth, halfHeight, min - circleStrokeWidth, paint)

        // Draw the progress
        paint.color = progressColor
        paint.strokeWidth = progressStrokeWidth
        // 270 degrees is twelve o'clock and the sweep runs clockwise, so a progress of 0.25 ends
        // at three o'clock.
        val startAngle = 270f
        canvas.drawArc(rectF, startAngle, 360 * progress, false, paint)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val lesser = if (w < h) w else h

        // The square's side is the shorter view side minus twice the circle stroke, and the offset
        // centres it. For 100x80 with stroke 6, the side is 68, the offset is (16,6) and the
        // square runs from (16,6) to (84,74).
        rectF.set(0f, 0f, (lesser - circleStrokeWidth * 2).toFloat(), (lesser - circleStrokeWidth * 2).toFloat())
        rectF.offset((w - rectF.width()) / 2, (h - rectF.height()) / 2)
    }

    /**
     * Set the progress to a specific value
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        // Negative input is mirrored rather than zeroed, so -0.3 becomes 0.3. Values above 1 are
        // clamped to 1.
        if (this.progress < 0) {
            this.progress *= -1f
        }
        if (this.progress > 1) {
            this.progress = 1f
        }
    }

    companion object {

        private val CIRCLE_COLOR = 0x4DFFF6E2
        private val PROGRESS_COLOR = -0xed3701

    }
}
