/*
 * Draws a circular camera record button whose own drawing replaces the base button's look: a light
 * ring and an orange progress arc while recording, plus a center circle that shrinks or grows with
 * one shared animation fraction. onRecordStart and onRecordFinish each cancel the previous
 * animator and start a new one that writes animFraction and invalidates. The listener callbacks
 * keep the animating flag in step with that animator. onDraw chooses a branch from recording,
 * drawInner, animating and takeVideo, so these flags and animFraction together decide every frame.
 */
package com.ixvera.bi.videoeditor.record.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import com.ixvera.ailove.view.DensityUtils

import java.util.Locale

import kotlin.jvm.JvmOverloads

class CameraComponetButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : EffectRecordButton(context, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * Shared animation progress: it rises from 0 to 1 on record start and falls from 1 to 0 on
     * record finish.
     */
    private var animFraction = 0f
    private var animator: ValueAnimator? = null
    /**
     * The idle branch of onDraw draws the resizing circle and fading text only while this is true.
     */
    private var animating = false
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        ringPaint.color = Color.parseColor("#ffF2F5F7")
        ringPaint.strokeWidth = DensityUtils.dpToPx(4f).toFloat()
        ringPaint.style = Paint.Style.STROKE
        fillPaint.color = 0x66000000
        fillPaint.style = Paint.Style.FILL
        textPaint.textSize = DensityUtils.dpToPx(18f).toFloat()
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * The base class calls this when recordFinish becomes true. Cancel runs before the listeners
     * are removed, so onAnimationCancel still resets animFraction to 0 before the new run starts.
     */
    override fun onRecordFinish() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()

        animator = ValueAnimator.ofFloat(1f, 0f)
        animator?.repeatCount = 0
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            animFraction = value
            invalidate()
        }
        animator?.addListener(this)
        // With drawInner, a 100 ms run grows the orange inner circle back. Otherwise a 265 ms run
        // shrinks the dark fill, with the fraction and flag set now so the first frame draws at
        // full size.
        if (drawInner) {
            animator?.duration = 100
        } else {
            animator?.duration = 265
            animFraction = 1f
            animating = true
        }
        animator?.start()
    }

    /**
     * The base recording setter calls this on every change, including the change back to false
     * that recordFinish causes.
     */
    override fun onRecordStart() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()

        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 200
        animator?.repeatCount = 0
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            animFraction = value
            invalidate()
        }
        animator?.addListener(this)
        animator?.start()
    }

    override fun onAnimationStart(animation: Animator?) {
        animating = true
    }

    override fun onAnimationRepeat(animation: Animator?) {  }

    override fun onAnimationEnd(animation: Animator?) {
        animating = false
    }

    override fun onAnimationCancel(animation: Animator?) {
        animating = false
        animFraction = 0f
        invalidate()
    }

    /**
     * super.onDraw is not called, so none of the base drawing appears.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.save()

        if (recording) { // 录制状态
            // The idle fade lowers textPaint alpha, so it is restored here before the recording
            // text is drawn.
            textPaint.alpha = 255 // 保持文字不透明
            drawRect.set(outerWidth, outerWidth, viewWidth - outerWidth, viewHeight - outerWidth)
            canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1f / 2f - outerWidth, ringPaint)
            // Progress becomes degrees clockwise from the top: 0.25 sweeps 90 degrees.
            val sweep = progress * 360
            canvas?.drawArc(drawRect, -90f, sweep, false, outerCirclePaint)

            if (drawInner) {
                // Exact comparison: the time text appears only once the start run has brought
                // animFraction to exactly 1.
                if (animFraction != 1f) { // 动画未结束 - 按下的中间内径变化
                    canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f,
                        (viewWidth * 1f / 2f - radius) * (1 - animFraction), innerCirclePaint)
                } else {
                    if (takeVideo) {
                        textPaint.color = Color.BLACK
                        // Shows elapsed seconds: max 15000 at progress 0.4 gives "6.0".
                        val remainingTimeStr = String.format(Locale.US, "%.1f", max * progress / 1000f)
                        textPaint.getTextBounds(remainingTimeStr, 0, remainingTimeStr.length, textBounds)
                        val fontMetricsInt = textPaint.fontMetricsInt
                        // Centers the glyphs vertically: with height 200, top -40 and bottom 10,
                        // the baseline is 115 and the glyphs span 75 to 125.
                        val baseline = (viewHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2f - fontMetricsInt.top
                        canvas?.drawText(remainingTimeStr, viewWidth / 2f - textBounds.width() / 2, baseline, textPaint)
                    }
                }
            } else {
                canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f,
                    (viewWidth * 1f / 2f - radius) * animFraction, fillPaint)
                textPaint.color = Color.WHITE
                if (takeVideo) {
                    val remainingTimeStr = String.format(Locale.US, "%.1f", max * progress / 1000f)
                    textPaint.getTextBounds(remainingTimeStr, 0, remainingTimeStr.length, textBounds)
                    val fontMetricsInt = textPaint.fontMetricsInt
                    val baseline = (viewHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2f - fontMetricsInt.top
                    canvas?.drawText(remainingTimeStr, viewWidth / 2f - textBounds.width() / 2, baseline, textPaint)
                }
            }
        } else { // 待机状态
            canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1f / 2f - outerWidth, outerCirclePaint)
            if (animating) {
                if (drawInner) { // 录制结束后动画
                    // animFraction falls from 1 to 0 here, so the inner circle grows from nothing
                    // back to its idle size.
                    if (animFraction != 1f) { // 动画未结束 - 中间内径复原
                        canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f,
                            (viewWidth * 1f / 2f - radius) * (1 - animFraction), innerCirclePaint)
                    }
                } else {
                    canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f,
                        (viewWidth * 1f / 2f - radius) * animFraction, fillPaint)
                }
                if (takeVideo) {
                    // Fades with the same fraction: at 0.5 the alpha is 127.
                    textPaint.alpha = (255 * animFraction).toInt() // 文字透明度随动画变化
                    val remainingTimeStr = String.format(Locale.US, "%.1f", max / 1000f)
                    textPaint.getTextBounds(remainingTimeStr, 0, remainingTimeStr.length, textBounds)
                    val fontMetricsInt: Paint.FontMetricsInt = textPaint.fontMetricsInt
                    val baseline = (viewHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2f - fontMetricsInt.top
                    canvas?.drawText(remainingTimeStr, viewWidth / 2f - textBounds.width() / 2, baseline, textPaint)
                }
            } else {
                if (drawInner) {
                    canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1f / 2f - radius, innerCirclePaint)
                }
            }
        }

        canvas?.restore()
    }
}
