package com.ixvera.bi.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.alrabex.api.videorecord.VideoSurfaceView

/**
 * 录制预览, 把单击、双击和双指缩放交给监听者。缩放值在 [0, 1] 之间累计
 */
class ScaleVideoSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : VideoSurfaceView(context, attrs) {

    interface IVideoViewGestureListener {
        fun onDoubleTap(e: MotionEvent?)
        fun onScale(scaleValue: Float)
        fun onSingleTapConfirmed(e: MotionEvent?)
    }

    private var listener: IVideoViewGestureListener? = null
    private var scaleValue = 0f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleTapConfirmed(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onDoubleTap(e)
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleValue = (scaleValue + (detector.scaleFactor - 1f)).coerceIn(0f, 1f)
            listener?.onScale(scaleValue)
            return true
        }
    })

    fun setVideoViewListener(l: IVideoViewGestureListener?) {
        listener = l
    }

    fun resetScale() {
        scaleValue = 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }
}
