/*
 * Draws a solid destColor fill over the whole view and cuts a transparent rounded rectangle with
 * width/height ratio srcRatio out of its centre. It then draws 1dp lines along the hole's edges,
 * each running across the full view. Every onDraw builds two new bitmaps: the full-size fill, and
 * a mask holding the opaque rounded rectangle. Inside an offscreen layer it draws the fill, then
 * the mask with DST_OUT to erase the hole, then the lines. Padding only shrinks the box the hole
 * must fit in, and the hole is centred on the whole view.
 */
package com.vi.baseui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dralavo.commonutil.system.RuntimeContext
import com.vi.baseui.R
import kotlin.math.roundToInt

class TranslucentRoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Converted once at construction from 1dp to whole pixels.
     */
    private val strokeWidth = 1.dpToPx().toFloat()

    private val srcRect = RectF()
    private val fullRect = RectF()

    /**
     * DST_OUT keeps the destination only where the source is transparent, so the opaque rounded
     * rectangle in the mask erases the fill.
     */
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    /**
     * Shared paint whose xfermode is switched on and off within each onDraw.
     */
    private val paint = Paint()

    /**
     * These padding setters don't call invalidate, unlike srcRatio's, so changing them at runtime
     * needs a separate redraw.
     */
    var srcPaddingStart = 0F
    var srcPaddingEnd = 0F
    var srcPaddingTop = 0F
    var srcPaddingBottom = 0F

    var srcRadius = 0F
    /**
     * Hole width divided by hole height; the default 0.5625 is 9/16.
     */
    var srcRatio = 0.5625F
        set(value) {
            field = value
            invalidate()
        }

    var destColor = Color.WHITE

    init {
        paint.isAntiAlias = true

        val obtain =
            context.theme.obtainStyledAttributes(attrs, R.styleable.TranslucentRoundView, 0, 0)
        srcPaddingStart =
            obtain.getDimension(R.styleable.TranslucentRoundView_srcPaddingStart, 0F)
        srcPaddingEnd =
            obtain.getDimension(R.styleable.TranslucentRoundView_srcPaddingEnd, 0F)
        srcPaddingTop =
            obtain.getDimension(R.styleable.TranslucentRoundView_srcPaddingTop, 0F)
        srcPaddingBottom =
            obtain.getDimension(R.styleable.TranslucentRoundView_srcPaddingBottom, 0F)

        // getDimension returns pixels, so the default radius is 10 px, not 10 dp.
        srcRadius =
            obtain.getDimension(R.styleable.TranslucentRoundView_srcRadius, 10F)


        srcRatio = obtain.getFloat(R.styleable.TranslucentRoundView_srcRatio, 0.5625F)

        destColor = obtain.getColor(R.styleable.TranslucentRoundView_destColor, Color.WHITE)

        obtain.recycle()
    }

    private fun createDestBitmap(): Bitmap {
        val bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bg)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = destColor
        fullRect.set(0F, 0F, width.toFloat(), height.toFloat())
        canvas.drawRect(fullRect, paint)
        return bg
    }

    private fun createSrcBitmap(): Bitmap {
        val realWidth = width - srcPaddingStart - srcPaddingEnd
        val realHeight = height - srcPaddingTop - srcPaddingBottom

        val needHeight: Float
        val needWidth: Float

        // Fits the hole inside the padded box by its limiting side. For a 1080x1080 view with no
        // padding and ratio 0.5625, 0.5625 > 1 is false, so the height is 1080 and the width is
        // 607.5. With ratio 2, the width is 1080 and the height is 540.
        if (srcRatio > (realWidth / realHeight)) {
            needWidth = realWidth
            needHeight = needWidth / srcRatio
            srcRect.set(0F, 0F, needWidth, needHeight)
        } else {
            needHeight = realHeight
            needWidth = needHeight * srcRatio
            srcRect.set(0F, 0F, needWidth, needHeight)
        }

        // The bitmap size is rounded (607.5 becomes 608), while srcRect keeps the unrounded
        // floats.
        val mask = Bitmap.createBitmap(
            needWidth.roundToInt(),
            needHeight.roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(mask)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The default paint is opaque black; under DST_OUT only its alpha matters.
        canvas.drawRoundRect(srcRect, srcRadius, srcRadius, paint)
        return mask
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Bitmap.createBitmap throws for zero or negative sizes, so drawing is skipped until the
        // view has been laid out.
        if (width <= 0 || height <= 0 || canvas == null) {
            return
        }

        // restoreToCount with this count pops both this save and the following saveLayer, which
        // composites the layer onto the view.
        val layerId = canvas.save()

        // 后续操作在离屏bitmap上完成，避免覆写Xfermode
        canvas.saveLayer(
            0F, 0F,
            width.toFloat(), height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )

        val dest = createDestBitmap()
        canvas.drawBitmap(dest, 0F, 0F, paint)
        paint.xfermode = clearMode

        val src = createSrcBitmap()
        // These are the hole's edges. In the 1080x1080 example with a 608-wide mask, leftX is 236
        // and rightX is 844.
        val leftX = (width - src.width) / 2F
        val leftY = (height - src.height) / 2F
        val rightX = leftX + src.width

        canvas.drawBitmap(
            src,
            (width - src.width) / 2F,
            (height - src.height) / 2F,
            paint
        )

        // The clear mode is removed first so the lines are drawn normally instead of erasing.
        paint.xfermode = null
        paint.color = destColor
        paint.strokeWidth = strokeWidth

        // 左边线
        canvas.drawLine(leftX, 0F, leftX, height.toFloat(), paint)
        // 右边线
        canvas.drawLine(rightX, 0F, rightX, height.toFloat(), paint)
        // 上边线
        canvas.drawLine(0F, leftY, width.toFloat(), leftY, paint)
        // 下边线
        canvas.drawLine(0F, leftY + src.height, width.toFloat(), leftY + src.height, paint)

        canvas.restoreToCount(layerId)
    }

    /**
     * Every branch reports the spec sizes unchanged, so srcRatio never affects the view's measured
     * size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height)
        } else if (
            widthMeasureSpec == MeasureSpec.AT_MOST &&
            heightMeasureSpec == MeasureSpec.AT_MOST
        ) {
            setMeasuredDimension(width, height)
        } else {
            setMeasuredDimension(width, height)
        }
    }

    /**
     * dp转px
     */
    private fun Int.dpToPx(): Int {
        val scale = RuntimeContext.getContext().resources.displayMetrics.density
        // Rounds to the nearest pixel; for example, 1dp at density 2.75 gives 3.25, which becomes
        // 3.
        return (this * scale + 0.5f).toInt()
    }
}
