/*
 * Draws its drawable clipped to an oval that fills the padded area, optionally with a stroked
 * ring, by rendering the drawable into a bitmap and painting it through a BitmapShader. XML
 * attributes read at construction decide whether the ring is drawn, its color and width, and
 * whether it overlaps the image or pushes it inward. Setting a new image drops the cached bitmap
 * and shader and rebuilds them, while each layout pass recomputes the oval bounds and rebuilds the
 * shader only if none is cached. onDraw paints the shader-filled oval when a bitmap exists and
 * otherwise draws the drawable the way ImageView does.
 */
package com.vi.baseui.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.vi.baseui.R

@Suppress("unused")
class XuanCircleImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attributeSet, defStyleAttr) {
    private var withOuterCircle: Boolean = false
    /**
     * When false, the image oval is inset by the full stroke width so the ring sits outside it;
     * when true, the ring is painted over the image's edge.
     */
    private var outerCircleOverlayInner: Boolean = false

    /**
     * The rendered drawable and its shader are cleared together on image changes and rebuilt
     * together in updateShader; onDraw uses the oval path only when both are set.
     */
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    private val fillPaint = Paint()
    private val strokePaint = Paint()
    private var imageRect: RectF = RectF(0f, 0f, 0f, 0f)
    /**
     * Bounds of the ring's stroke centerline, inset by half the stroke width so the whole stroke
     * stays inside the padding.
     */
    private var outerRect: RectF = RectF(0f, 0f, 0f, 0f)
    private var outerCircleColor: Int = Color.parseColor("#ffffffff")
    private var outerCircleWidth: Int = 2
    private var shaderMatrix: Matrix = Matrix()

    /**
     * A BitmapDrawable's bitmap is reused directly; any other drawable is drawn into a new
     * ARGB_8888 bitmap sized to its intrinsic size, or to the view size if that is unknown, and
     * null is returned when neither is positive, e.g. a ColorDrawable before layout.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        var bitmap: Bitmap? = null

        if (drawable != null) {
            if (drawable is BitmapDrawable) bitmap = drawable.bitmap
            else {
                val biasWidth: Int
                val biasHeight: Int

                if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                    biasWidth = drawable.intrinsicWidth
                    biasHeight = drawable.intrinsicHeight
                } else if (width > 0 && height > 0) {
                    biasWidth = width
                    biasHeight = height
                } else {
                    biasWidth = 0
                    biasHeight = 0
                }

                if (biasWidth > 0 && biasHeight > 0) {
                    bitmap = Bitmap.createBitmap(biasWidth, biasHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            }
        }
        return bitmap
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.XuanCircleImageView)

        withOuterCircle = attributes.getBoolean(R.styleable.XuanCircleImageView_with_outer_circle, false)
        outerCircleColor = attributes.getColor(R.styleable.XuanCircleImageView_outer_circle_color, this.outerCircleColor)
        // The dp default is rounded to pixels: 2 dp at density 2.75 gives (0.5 + 5.5).toInt() = 6.
        outerCircleWidth = attributes.getDimensionPixelSize(R.styleable.XuanCircleImageView_outer_circle_width, (0.5f + this.outerCircleWidth * context.resources.displayMetrics.density).toInt())
        outerCircleOverlayInner = attributes.getBoolean(R.styleable.XuanCircleImageView_outer_circle_overlay_inner, false)
        attributes.recycle()

        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL

        strokePaint.isAntiAlias = true
        strokePaint.color = outerCircleColor
        strokePaint.strokeWidth = outerCircleWidth.toFloat()
        strokePaint.style = Paint.Style.STROKE
    }

    /**
     * layout is false when an image setter calls, which discards the cached bitmap and shader; it
     * is true from onLayout, which only recomputes bounds and renders a bitmap if none is cached.
     * Nothing is computed until the view has a positive size, so an image set before the first
     * layout is rendered on the first onLayout.
     */
    private fun updateShader(layout: Boolean) {
        if (!layout) shader = null.also { bitmap = null }

        if (width > 0 && height > 0) {
            imageRect.setEmpty()
            imageRect.left = paddingStart.toFloat()
            imageRect.top = paddingTop.toFloat()
            imageRect.right = width.toFloat() - paddingEnd
            imageRect.bottom = height.toFloat() - paddingBottom

            if (withOuterCircle) {
                outerRect.setEmpty()
                outerRect.left = paddingStart.toFloat()
                outerRect.top = paddingTop.toFloat()
                outerRect.right = width.toFloat() - paddingEnd
                outerRect.bottom = height.toFloat() - paddingBottom
                // The stroke is centered on the oval path: a 100px padded square with a 6px stroke
                // gives outerRect 3..97, so the stroke covers 0..100.
                outerRect.left += strokePaint.strokeWidth / 2
                outerRect.top += strokePaint.strokeWidth / 2
                outerRect.right -= strokePaint.strokeWidth / 2
                outerRect.bottom -= strokePaint.strokeWidth / 2

                if (!outerCircleOverlayInner) {
                    // Continuing that example, the image oval becomes 6..94, starting at the
                    // ring's inner edge.
                    imageRect.left += strokePaint.strokeWidth
                    imageRect.right -= strokePaint.strokeWidth
                    imageRect.top += strokePaint.strokeWidth
                    imageRect.bottom -= strokePaint.strokeWidth
                }
            }

            if (!layout || (null== bitmap || null == shader)) {
                drawable ?: return
                if (width <= 0 || height <= 0) return
                bitmap = drawableToBitmap(drawable)
                // If the drawable cannot be rendered, bitmap stays null and onDraw draws the
                // drawable directly.
                if (null != bitmap) {
                    shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    fillPaint.shader = shader
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        drawable ?: return
        // Only a zero size skips drawing; an unknown size of -1 still proceeds.
        if (drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) return

        // With no image matrix and no top or left padding, the drawable is drawn at its own bounds
        // without the oval shader.
        if (imageMatrix == null && paddingTop == 0 && paddingLeft == 0) {
            drawable.draw(canvas)
        } else {
            // Recording the count first lets restoreToCount undo the save and the padding clip in
            // one call.
            val saveCount = canvas.saveCount

            canvas.save()
            if (cropToPadding) {
                canvas.clipRect(scrollX + paddingLeft, scrollY + paddingTop, scrollX + right - left - paddingRight, scrollY + bottom - top - paddingBottom)
            }

            if (null != this.bitmap && null != this.shader) {
                shaderMatrix.reset()

                // The shader origin is the image oval's top-left corner: padding plus the ring
                // width when the ring sits outside the image, matching the imageRect inset in
                // updateShader.
                val pl: Float = (this.paddingStart + (if (this.withOuterCircle && !this.outerCircleOverlayInner) this.outerCircleWidth else 0)).toFloat()
                val pt: Float = (this.paddingTop + (if (this.withOuterCircle && !this.outerCircleOverlayInner) this.outerCircleWidth else 0)).toFloat()
                val tw: Float = this.bitmap?.width?.toFloat() ?: imageRect.width()
                val th: Float = this.bitmap?.height?.toFloat() ?: imageRect.height()
                // Each axis is scaled on its own, so the bitmap fills the oval even if it is not
                // square: a 200x100 bitmap in an 88x88 oval gives sx 0.44 and sy 0.88.
                val sx = imageRect.width() / tw
                val sy = imageRect.height() / th

                // Translating, then scaling about the same point, keeps bitmap (0,0) at (pl, pt)
                // and moves its far corner to the oval's far corner.
                shaderMatrix.postTranslate(pl, pt)
                shaderMatrix.postScale(sx, sy, pl, pt)
                shader?.setLocalMatrix(shaderMatrix)

                canvas.drawOval(imageRect, fillPaint)
                if (withOuterCircle) {
                    canvas.drawOval(outerRect, strokePaint)
                }
            } else {
                // Offset by padding, then apply the image matrix, as ImageView does.
                canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
                if (null != imageMatrix) canvas.concat(imageMatrix)
                drawable.draw(canvas)
            }

            canvas.restoreToCount(saveCount)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super so that width, height and padding reflect the new layout.
        updateShader(true)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // If the view has not been laid out yet, the bitmap is rebuilt at the next onLayout.
        updateShader(false)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateShader(false)
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        updateShader(false)
    }

    /**
     * This block comes after the property declarations, so both paints already exist when
     * initAttributes configures them.
     */
    init {
        initAttributes(context, attributeSet)
    }
}
