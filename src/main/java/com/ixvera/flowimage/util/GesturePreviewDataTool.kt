package com.ixvera.flowimage.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.ixvera.flowimage.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

// This class handles gesture preview data such as animation, bitmap drawing, and update events.
class GesturePreviewDataTool {
    /**
     * Inset fraction applied to each edge in draw(). It stays 0 until animateScale runs, and is
     * left at 0.1 afterwards.
     */
    private var animationScale = 0f
    private var clickEventBitmap: Bitmap? = null
    private val clickEventPaint: Paint by lazy {
        Paint()
    }

    /**
     * Filled from the first matrix passed to draw(). Later calls reuse these nine values and
     * ignore the matrix argument.
     */
    private var matrixValues: FloatArray? = null // Matrix values, read once on first use.

    // Current position of the event
    private var currentPoint = PointF(-1000f, -1000f)

    private fun loadClickEventBitmap(resources: Resources): Bitmap {
        if (clickEventBitmap == null) {
            clickEventBitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.fi_ic_click_event
            )
        }
        // Decoded only on the first call, then shared by every later draw.
        return clickEventBitmap!!
    }

    private fun getMatrixValues(matrix: Matrix): FloatArray {
        if (matrixValues == null) {
            matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
        }
        return matrixValues!!
    }

    // Visual effect after the click event
    fun draw(context: Context, matrix: Matrix, canvas: Canvas) {
        val scaleX = getMatrixValues(matrix)[Matrix.MSCALE_X]
        val scaleY = getMatrixValues(matrix)[Matrix.MSCALE_Y]
        val translateX = getMatrixValues(matrix)[Matrix.MTRANS_X]
        val translateY = getMatrixValues(matrix)[Matrix.MTRANS_Y]
        val resources: Resources = context.resources

        val clickEventBitmap = loadClickEventBitmap(resources) // Load the bitmap for the click event.

        // Integer halving of the bitmap size. With x=420, scale 1, no translation and width 60:
        // 420 - 30 - 20 = 370.
        val left = currentPoint.x * scaleX - clickEventBitmap.width / 2 - 20 + translateX
        val top = currentPoint.y * scaleY - clickEventBitmap.height / 2 + 57 + translateY

        // A scale of 0.1 on a 60-px bitmap moves the left and top in by 6 px and the right and
        // bottom in by 6 px.
        canvas.drawBitmap(
            clickEventBitmap,
            Rect(0, 0, clickEventBitmap.width, clickEventBitmap.height),
            RectF(
                left + animationScale * clickEventBitmap.width,
                top + animationScale * clickEventBitmap.height,
                left + clickEventBitmap.width - (clickEventBitmap.width * animationScale),
                top + clickEventBitmap.height - (clickEventBitmap.height * animationScale)
            ),
            clickEventPaint
        )
    }

    // Create a list of anchor points for the animation.
    // The event is shown at each anchor point in turn and then moved on to the next one.
    val anchorPointList: List<PointF> by lazy {
        val list = ArrayList<PointF>()
        list.add(PointF(420f, 500f))
        list.add(PointF(440f, 420f))
        list.add(PointF(530f, 530f))
        list.add(PointF(530f, 800f))
        list.add(PointF(490f, 880f))
        list.add(PointF(420f, 800f))
        list.add(PointF(390f, 610f))
        list
    }

    /**
     * This method handles the animation for the anchor points.
     * For each anchor point, the event is placed there and its scale animation is played.
     * After 400 ms, the event is animated to the next anchor point, followed by another 400 ms wait.
     * The animation stops after the last anchor point.
     * The invalidate callback is used to trigger a screen redraw after each animation update.
     */
    suspend fun startAnchorAnimatorSetAsync(invalidate:()->Unit)=CoroutineScope(Dispatchers.Main).async {
        for (i in anchorPointList.indices) {
            val point = anchorPointList[i]
            currentPoint.x = point.x
            currentPoint.y = point.y

            invalidate()

            animateScale(0.1f, invalidate)

            // The 600 ms scale pulse is still running here and overlaps the start of the move.
            delay(400)

            // The last anchor has no successor, but its second 400 ms wait still runs.
            if (i < anchorPointList.size - 1) {
                startMotionAnimator(point, anchorPointList[i + 1], invalidate)
            }

            // The 400 ms move runs during this wait, so the next anchor starts as it ends.
            delay(400)
        }
    }

    // Create lists of points for animation
    // These lists represent the start and end points for each linear motion animation
    val animatePointListStart: List<PointF> by lazy {
        ArrayList<PointF>().apply {
            add(PointF(460f, 520f))
            add(PointF(480f, 660f))
            add(PointF(480f, 780f))
        }
    }

    val animatePointListEnd: List<PointF> by lazy {
        ArrayList<PointF>().apply {
            add(PointF(480f, 610f))
            add(PointF(480f, 720f))
            add(PointF(460f, 830f))
        }
    }

    suspend fun startMotionAnimatorSetAsync(invalidate:()->Unit)=CoroutineScope(Dispatchers.Main).async {
        // The lists are paired by index, so the end list must be at least as long as the start
        // list. Each segment starts where listed, so the event jumps between segments, for example
        // from (480,610) to (480,660).
        for (i in animatePointListStart.indices) {
            val start = animatePointListStart[i]
            val end = animatePointListEnd[i]

            startMotionAnimator(start, end, invalidate)

            delay(400)  // Wait for 400ms before next animation
        }
    }


    private fun startMotionAnimator(
        start: PointF, end: PointF,
        invalidate: () -> Unit,
        animationEnd: (() -> Unit)? = null
    ) {
        ValueAnimator.ofObject(PointFEvaluator(), start, end).apply {
            addUpdateListener {
                val pointF = it.animatedValue as PointF
                currentPoint.x = pointF.x
                currentPoint.y = pointF.y
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    animationEnd?.invoke()
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
            duration = 400
            start()
        }
    }

    // This method is used to animate the scale of the event bitmap.
    private fun animateScale(scale: Float, invalidate: () -> Unit) {
        // One value animates from 0 to 0.1. With REVERSE the runs go up, down, up: three passes of
        // 200 ms, ending at 0.1.
        ValueAnimator.ofFloat(scale).apply {
            addUpdateListener {
                animationScale = it.animatedValue  as Float
                invalidate()
            }
            repeatMode = ValueAnimator.REVERSE
            repeatCount = 2 // 2 means animation will repeat twice (total 3 times including the original)
            duration = 200
            start()
        }
    }
}
