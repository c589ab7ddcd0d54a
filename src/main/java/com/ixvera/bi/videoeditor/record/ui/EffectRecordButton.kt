/*
 * Base circular record button that holds recording state, progress and length, and reports taps
 * and cancels to an IRecordPressListener. When idle it draws a ring with an inner circle; while
 * recording it draws a progress arc and a countdown. The state setters invalidate the view and
 * call the open hooks onRecordStart and onRecordFinish, which subclasses override to animate.
 * Drawing uses viewWidth and viewHeight, which stay 0 until the first onSizeChanged.
 */
package com.ixvera.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.ixvera.ailove.view.DensityUtils

import java.util.Locale

import kotlin.jvm.JvmOverloads

/**
 * 特效录制按钮，录制时外圈显示进度。子类见 [CameraComponetButton]
 */
open class EffectRecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    var pressListener: IRecordPressListener? = null
    /**
     * Setting this to true stops recording, then fills progress, then calls onRecordFinish. The
     * recording setter resets progress to 0, so fillProgress must come after it.
     */
    var recordFinish: Boolean = false
        set(value) {
            field = value
            if (field) {
                recording = false
                fillProgress()
                onRecordFinish()
            }
            invalidate()
        }
    /**
     * The body runs only on a real change. It resets progress and calls onRecordStart for both
     * true and false.
     */
    var recording: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                progress = 0f
                onRecordStart()
                invalidate()
            }
        }
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * The drawn time divides this by 1000, so 15000 shows as "15.0".
     */
    var max: Float = 1000f

    protected val outerCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val innerCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val drawRect: RectF = RectF()
    protected val outerWidth: Float = DensityUtils.dpToPx(4f).toFloat()
    protected val radius: Float = DensityUtils.dpToPx(11f).toFloat()
    protected val textBounds: Rect = Rect()

    var takeVideo: Boolean = true
    protected var viewWidth: Float = 0f
    protected var viewHeight: Float = 0f

    var cameraComponent: Boolean = false // 为 true 时不响应触摸事件
        set(value) {
            field = value
            invalidate()
        }

    var drawInner = true
        set(value) {
            field = value
            invalidate()
        }

    init {
        outerCirclePaint.color = Color.parseColor("#ffFF6C1D")
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth

        innerCirclePaint.color = Color.parseColor("#ffFF6C1D")
        innerCirclePaint.style = Paint.Style.FILL

        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.dpToPx(24f).toFloat()

        // Taps are forwarded only while the button is idle and not finished.
        setOnClickListener {
            if (!recording && !recordFinish) {
                pressListener?.onClick()
            }
        }
    }

    open fun onRecordStart() {
        // 子类覆写后自定义操作
    }

    open fun onRecordFinish() {
        // 子类覆写后自定义操作
    }

    /**
     * Does nothing unless recording. It fills the arc and reports the cancel only if recording has
     * not finished, and it leaves recording unchanged.
     */
    fun cancelRecording() {
        if (recording) {
            fillProgress()
            if (!recordFinish) {
                pressListener?.onCacnel()
            }
        }
    }

    private fun fillProgress() {
        progress = 1f
    }

    /**
     * Returning false keeps all touch events from this view, so the click listener cannot fire
     * while cameraComponent is true.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (cameraComponent) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.save()

        if (recording) { // 录制状态
            drawRect.set(0f + outerWidth, 0f + outerWidth, viewWidth - outerWidth, viewHeight - outerWidth)
            val sweep = progress * 360
            canvas?.drawArc(drawRect, -90f, sweep, false, outerCirclePaint)
            if (takeVideo) {
                // Counts down: max 15000 at progress 0.4 gives "9.0".
                var remainingTimeStr = String.format(Locale.US, "%.1f", max * (1 - progress) / 1000f)
                // Rounding would show "0.0" near the end, for example max 1000 at progress 0.96.
                // "0.1" keeps a zero off the display while recording.
                if (remainingTimeStr == "0.0") remainingTimeStr = "0.1"
                textPaint.getTextBounds(remainingTimeStr, 0, remainingTimeStr.length, textBounds)
                val fontMetricsInt = textPaint.fontMetricsInt
                val baseline = (viewHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2f - fontMetricsInt.top
                canvas?.drawText(remainingTimeStr, viewWidth / 2f - textBounds.width() / 2, baseline, textPaint)
            }
        } else { // 待机状态
            canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1f / 2f - outerWidth, outerCirclePaint)
            if (drawInner) {
                canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1f / 2f - radius, innerCirclePaint)
            }
        }

        canvas?.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    public fun setTextColor(color: Int) {
        textPaint.color = color
    }

    interface IRecordPressListener {

        fun onClick()
        fun onCacnel()
    }
}
