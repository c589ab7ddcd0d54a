package com.vi.baseui.blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Dims the view it covers except for a centered circle (the avatar frame, 80% of the shorter side)
 * and cuts that square out of the covered view as the avatar.
 */
class AvatarEditBlurringView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var blurredView: View? = null
    private val dimPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val path = Path()

    fun setBlurredView(view: View) {
        blurredView = view
        invalidate()
    }

    private fun frameSize(): Int = (Math.min(width, height) * 0.8f).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addCircle(width / 2f, height / 2f, frameSize() / 2f, Path.Direction.CW)
        canvas.drawPath(path, dimPaint)
    }

    /** The square under the frame, as the covered view shows it; null before it is laid out. */
    fun getCenterCroppedBitmap(): Bitmap? {
        val view = blurredView ?: return null
        val size = frameSize()
        if (size <= 0 || view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.translate(-(view.width - size) / 2f, -(view.height - size) / 2f)
        view.draw(canvas)
        return bitmap
    }
}
