/*
 * Draws a yellow shutter button as a keyframe animation built from an outer ring and an inner
 * rounded square. playRange runs a linear ValueAnimator over a range of frame indices at 33 ms per
 * frame. Each new index is stored in currentFrame, reported to drawListener, and triggers a
 * redraw. onDraw turns currentFrame into dp sizes and scales them to the view width. loops must be
 * set before playRange to take effect, and detaching the view cancels any running animator.
 */
package com.vi.minivideo.main.camera.record.capturebutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.ixvera.ailove.view.DensityUtils
import logging.Logger

/**
 * 根据帧设计图绘制按钮动效
 */
class CaptureButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var reverse = false

    /**
     * Total plays per playRange call, read only when the animator is built. Zero or less repeats
     * 99999 times.
     */
    var loops = 0
    private var animating = false
    private var animator: ValueAnimator? = null

    /**
     * 当前绘制帧
     */
    var currentFrame = 0
    private val rect = RectF()

    //快门圆的paint
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    private val color = Color.parseColor("#FFE000")
    private val strokeWidth: Int

    /**
     * 动画执行完毕后是否停留在最后一帧
     */
    var fillAfter = true
    private var drawRange = DrawRange(0, 0)
    /**
     * One dp in whole pixels. Every frame size in onDraw is a dp count times this, before it is
     * scaled to the view width.
     */
    private val unitPx = DensityUtils.dpToPx(1f)
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /**
     * cancel runs before the listeners are removed, so the current animator's own cancel and end
     * callbacks still fire.
     */
    fun stopAnimation() {
        Logger.warn(TAG, "stop animation")
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var circleRadius = 0
        var midRadius = 0
        var rectRadius = 0
        var alpha = 1f
        var draw = false
        // Each branch maps the frame to three dp sizes: ring diameter, square side and corner
        // radius. Where ranges share an edge (16, 26, 41, 48, 57), the earlier branch wins. Frames
        // 31 to 34 leave draw false, so nothing is painted. Negative frames fall into the last
        // branch with all sizes zero.
        if (currentFrame in 0..6) {
            //扩散
            circleRadius = interpolate(47, 59, 6, currentFrame)
            midRadius = interpolate(39, 22, 6, currentFrame)
            rectRadius = interpolate(20, 7, 6, currentFrame)
            draw = true
        } else if (currentFrame in 7..16) {
            circleRadius = interpolate(59, 51, 9, currentFrame - 7)
            midRadius = unitPx * 22
            rectRadius = unitPx * 7
            draw = true
        } else if (currentFrame in 16..26) {
            circleRadius = interpolate(51, 59, 9, currentFrame - 16)
            midRadius = unitPx * 22
            rectRadius = unitPx * 7
            draw = true
        } else if (currentFrame in 26..30) {
            midRadius = unitPx * 22
            circleRadius = unitPx * 59
            rectRadius = unitPx * 7
            draw = true
        } else if (currentFrame in 31..34) {
            //hide
        } else if (currentFrame in 35..41) {
            //扩散
            circleRadius = interpolate(47, 59, 6, currentFrame - 35)
            midRadius = interpolate(39, 22, 6, currentFrame - 35)
            rectRadius = interpolate(20, 7, 6, currentFrame - 35)
            draw = true
        } else if (currentFrame in 41..48) {
            //扩散
            circleRadius = interpolate(59, 73, 7, currentFrame - 41)
            midRadius = interpolate(22, 0, 7, currentFrame - 41)
            rectRadius = interpolate(7, 0, 7, currentFrame - 41)
            draw = true
            // Fades the square out across the range. For example, frame 44 gives alpha 1 - 3/7 ≈
            // 0.57, which is painted as 145.
            alpha = 1f - (currentFrame - 41) / 7f
        } else if (currentFrame in 48..57) {
            //收缩
            circleRadius = interpolate(73, 59, 9, currentFrame - 48)
            draw = true
        } else if (currentFrame in 57..67) {
            //放大后恢复
            circleRadius = interpolate(59, 73, 9, currentFrame - 57)
            draw = true
        } else if (currentFrame >= 67) {
            circleRadius = unitPx * 73
            draw = true
        } else {
            draw = true
        }
        if (!draw) {
            return
        }
        fillPaint.alpha = (alpha * 255).toInt()

        val slowdown = 0.7f
        // Scales dp to the view width at 70%. With unitPx 2 and width 154, diaPx = 154 / 154 * 0.7
        // = 0.7, so a 53 dp ring (106 px) becomes 74 px.
        val diaPx = (width / (unitPx * 77f) * slowdown)
        circleRadius = (circleRadius * diaPx).toInt()
        midRadius = (midRadius * diaPx).toInt()
        rectRadius = (rectRadius * diaPx).toInt()
        val stroke = strokeWidth * diaPx
        strokePaint.strokeWidth = stroke
        // circleRadius acts as a diameter. Halving it and adding half the stroke places the
        // stroke's inner edge on that size.
        canvas?.drawCircle(width / 2f, height / 2f, circleRadius / 2f + stroke / 2, strokePaint)
        // The square is skipped once its side reaches zero, which happens from frame 48 on.
        if (midRadius != 0) {
            rect.set(
                width / 2f - midRadius / 2f,
                height / 2f - midRadius / 2f,
                width / 2f + midRadius / 2f,
                height / 2f + midRadius / 2f
            )
            canvas?.drawRoundRect(rect, rectRadius.toFloat(), rectRadius.toFloat(), fillPaint)
        }
        Logger.warn(TAG, "draw keyframe = $currentFrame")
    }

    /**
     * Steps linearly from start to end, rounded to whole dp before converting to pixels. For
     * example, (39, 22, 6, 3) gives 39 + round(-8.5) = 31 dp, because Math.round rounds halves up.
     */
    private fun interpolate(
        start: Int,
        end: Int,
        frameTotal: Int,
        frameNow: Int
    ) = (start + Math.round((end - start) * 1f * frameNow / frameTotal)) * unitPx

    /**
     * 播放帧序列，每33毫秒播放一帧
     */
    fun playRange(drawRange: DrawRange, reverse: Boolean) {
        this.drawRange = drawRange
        this.reverse = reverse
        val start = drawRange.location
        val end = drawRange.location + drawRange.length - 1
        // A zero or negative length puts end below start, so realEnd clamps the range to the
        // single frame at location.
        val realEnd = if (start > end) {
            start
        } else {
            end
        }
        stopAnimation()
        animator = ValueAnimator.ofInt(drawRange.location, realEnd)
        animator?.run {
            interpolator = LinearInterpolator()
            // At 33 ms per frame, location 35 with length 14 runs frames 35 to 48 in 462 ms per
            // pass.
            duration = 33 * (realEnd - start + 1).toLong()
            repeatCount = if (loops <= 0) {
                99999 //近似无限循环
            } else {
                loops - 1
            }
            Logger.warn("jordan", "from = $start, end = $realEnd, range location = ${drawRange.location}, range = ${drawRange.length}")
            Logger.warn(
                TAG,
                "draw frame, from $start to $realEnd , reverse = $reverse, duration = $duration, range location = ${drawRange.location}, \" +\n            \"range = ${drawRange.length}"
            )
            // ValueAnimator 每更新一次，刷新一次绘制
            addUpdateListener {
                val intValue = animator?.animatedValue as Int
                // Linear progress yields the same integer for several ticks, so only a changed
                // frame notifies the listener and redraws.
                if (currentFrame != intValue) {
                    currentFrame = intValue
                    Logger.warn(TAG, "update frame listener = $currentFrame")
                    drawListener?.onFrameDraw(currentFrame, reverse)
                    invalidate()
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                    stopAnimation()
                    // A reverse pass finishes at start, so fillAfter parks the button on whichever
                    // end the pass reached.
                    if (fillAfter) {
                        if (reverse) {
                            currentFrame = start
                        } else {
                            currentFrame = realEnd
                        }
                    }
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    animating = true
                }
            })
            // reverse() plays the range from realEnd down to start.
            if(reverse){
                reverse()
            }else{
                start()
            }
        }
    }

    /**
     * Receives each new absolute frame index from playRange's update listener.
     */
    var drawListener: IKeyFrameDrawListener? = null

    /**
     * 绘制监听
     */
    interface IKeyFrameDrawListener {
        fun onFrameDraw(absoluteFrame: Int, reverse: Boolean)
    }

    /**
     * True from the animator's start callback until it is cancelled or ends.
     */
    fun isAnimating() = animating

    companion object {
        private const val TAG = "CaptureButton"
    }

    init {
        fillPaint.isAntiAlias = true
        fillPaint.color = color
        fillPaint.style = Paint.Style.FILL
        // A 2 dp stroke; onDraw rescales it with the same factor as the sizes.
        strokeWidth = DensityUtils.dpToPx(2f)
        strokePaint.isAntiAlias = true
        strokePaint.color = color
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
    }
}
