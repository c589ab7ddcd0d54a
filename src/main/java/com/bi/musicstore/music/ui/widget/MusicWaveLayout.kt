package com.bi.musicstore.music.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import com.vi.minivideo.main.camera.record.game.http.PcmInfo

/**
 * The clip chooser's wave: one page width stands for the clip duration, and scrolling the whole
 * track's wave picks the clip's start time. The bars follow the beat data where there is some.
 * Inside the page a progress bar runs for the clip duration from start(time).
 */
class MusicWaveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface OnMusicScrollListener {
        /** The start time in ms that the scroll position stands for, while scrolling. */
        fun onMusicScrolling(time: Int)

        /** The scroll settled: index is the start time in ms to seek to, time the same start time. */
        fun onMusicScrollDone(index: Int, time: Int)
    }

    private var listener: OnMusicScrollListener? = null
    private var cutDurationS = 20
    private var onePageWidth = 0
    private var musicDurationMs = 0
    private var beats: List<PcmInfo>? = null
    private var progress = 0f
    private var animator: ValueAnimator? = null
    private val wave = WaveView(context)
    private val settle = Runnable {
        val time = scrollTime()
        listener?.onMusicScrollDone(time, time)
    }

    init {
        isHorizontalScrollBarEnabled = false
        addView(wave)
    }

    fun setOnMusicScrollListener(listener: OnMusicScrollListener?) {
        this.listener = listener
    }

    fun setCutMusicDuring(seconds: Int) {
        cutDurationS = seconds
        wave.requestLayout()
    }

    fun setOnePageWidth(width: Int) {
        onePageWidth = width
        wave.requestLayout()
    }

    fun setMusicDuration(durationMs: Int) {
        musicDurationMs = durationMs
        wave.requestLayout()
    }

    fun setBeatData(data: List<PcmInfo>?) {
        beats = data
        wave.invalidate()
    }

    private fun msPerPixel(): Float =
        if (onePageWidth > 0 && cutDurationS > 0) cutDurationS * 1000f / onePageWidth else 0f

    private fun scrollTime(): Int = (scrollX * msPerPixel()).toInt()

    fun scrollToByTime(timeMs: Int) {
        val perPixel = msPerPixel()
        if (perPixel > 0) {
            scrollTo((timeMs / perPixel).toInt(), 0)
        }
    }

    /** Runs the progress bar over the clip, as playback from timeMs does. */
    fun start(timeMs: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = cutDurationS * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                wave.invalidate()
            }
            start()
        }
    }

    fun resume() {
        animator?.resume()
    }

    /** Stops the progress bar; reset puts it back at the clip's start. */
    fun stop(reset: Boolean) {
        animator?.pause()
        if (reset) {
            progress = 0f
            wave.invalidate()
        }
    }

    fun onDestroy() {
        animator?.cancel()
        animator = null
        removeCallbacks(settle)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onMusicScrolling(scrollTime())
        removeCallbacks(settle)
        postDelayed(settle, 200)
    }

    private inner class WaveView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val perPixel = msPerPixel()
            val width = if (perPixel > 0) (musicDurationMs / perPixel).toInt() else 0
            setMeasuredDimension(maxOf(width, onePageWidth), MeasureSpec.getSize(heightMeasureSpec))
        }

        override fun onDraw(canvas: Canvas) {
            val barWidth = 6f
            val perPixel = msPerPixel()
            paint.color = Color.LTGRAY
            var x = 0f
            while (x < width) {
                val time = (x * perPixel).toInt()
                val strength = beats?.minByOrNull { Math.abs(it.time - time) }?.strengthRatio ?: 0.5f
                val h = height * (0.2f + 0.8f * strength.coerceIn(0f, 1f))
                canvas.drawRect(x, (height - h) / 2, x + barWidth / 2, (height + h) / 2, paint)
                x += barWidth
            }
            paint.color = Color.rgb(255, 74, 122)
            canvas.drawRect(scrollX.toFloat(), height - 6f, scrollX + onePageWidth * progress, height.toFloat(), paint)
        }
    }
}
