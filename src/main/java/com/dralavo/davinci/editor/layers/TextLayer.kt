/*
 * Draws a text box: a filled background rectangle with a centred, wrapped StaticLayout, reporting
 * op flags for delete, copy, stretch and edit. bounds3 holds the box and getBounds recentres it on
 * (scaleX, scaleY), so resizing code must move that centre together with the edges. updateText
 * sizes the box to the text. Pinching or the stretch handle instead resize the box, and
 * shrinkTextToFit then picks the largest text size that fits. Touch handling follows the same
 * down/move/up state machine as the image layer, without rotation.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import com.dralavo.davinci.util.GestureMath

class TextLayer(context: Context) : OpBtnLayer(context) {

    private var layout: StaticLayout? = null

    /**
     * Paddings plus the extra sizes make the smallest allowed box, 40 dp on each side, which is
     * also bounds3's starting size.
     */
    private val paddingLeft = 10 * density
    private val paddingRight = 10 * density
    private val paddingTop = 10 * density
    private val paddingBottom = 10 * density
    private val extraWidth = 20 * density
    private val extraHeight = 20 * density
    private val maxTextSize = 50
    private val bounds3 = RectF(
        0f,
        0f,
        paddingLeft + paddingRight + extraWidth,
        paddingTop + paddingBottom + extraHeight
    )

    /**
     * Fixed snapshot of that starting size. bitmapWidth and bitmapHeight keep reporting it after
     * the box is resized.
     */
    private val boundsWidth = bounds3.width().toInt()
    private val boundsHeight = bounds3.height().toInt()

    private var minBottom = 0f
    private var minRight = 0f
    private var startX = 0f
    private var startY = 0f
    private var startSpacing = 0f
    private var currentSpacing = 0f
    private var startScale = 0f
    private var startWidth = 0f
    private var startHeight = 0f
    private var originX = 0f
    private var originY = 0f
    private var minWidth = 0f
    private var minHeight = 0f

    /**
     * Button hit at ACTION_DOWN, or 0 for none. A value of 16 makes ACTION_MOVE drag the
     * bottom-right corner.
     */
    private var pointerMode = 0
    private var hasTouchedDown = false

    private var textSize = 20 * density

    var backgroundColor = 0
        set(value) {
            field = value
            backgroundPaint.color = value
        }
    var textColor = Color.RED
        set(value) {
            field = value
            textPaint.color = value
        }


    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    var text: String? = null
        private set

    /**
     * Property initialisers do not run the custom setters, so the initial colours and text size
     * are copied into the paints here.
     */
    init {
        backgroundPaint.color = backgroundColor
        backgroundPaint.style = Paint.Style.FILL
        textPaint.color = textColor
        textPaint.textSize = textSize
    }

    fun updateText(content: String) {
        text = content
        layoutText()
    }

    /**
     * Removes line breaks, then tries text sizes from 50 dp down to 0 and keeps the first whose
     * wrapped height is below the box's inner height. The stripped text replaces text, so newlines
     * do not survive a resize. If no size fits, text and layout stay as they were, but textPaint
     * keeps the last size tried.
     */
    private fun shrinkTextToFit() {
        text?.run {
            val text = replace("\n", "")
            val allWidth = bounds3.width() - paddingLeft - paddingRight
            val allHeight = bounds3.height() - paddingTop - paddingBottom
            for(size in (maxTextSize downTo 0 step 1)) {
                textPaint.textSize = size * density
                val layout = StaticLayout(
                    text,
                    textPaint,
                    allWidth.toInt(),
                    Layout.Alignment.ALIGN_CENTER,
                    1f,
                    0f,
                    false
                )
                if(layout.height < allHeight) {
                    this@TextLayer.text = text
                    this@TextLayer.layout = layout
                    return
                }
            }
        }
    }

    /**
     * Wraps at the text's single-line width, capped at 200 dp, then sizes the box to the layout
     * plus padding and centres it. For example, text measuring 300 dp wraps at 200 dp in a 220 dp
     * wide box. It uses textPaint's current size, which shrinkTextToFit may have lowered.
     */
    private fun layoutText() {
        val maxWidth = Math.min(textPaint.measureText(text ?: ""), 200 * density)
        layout = StaticLayout(
            text ?: "",
            textPaint,
            maxWidth.toInt(),
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        )
        bounds3.set(
            0f,
            0f,
            paddingLeft + layout!!.width + paddingRight,
            paddingTop + layout!!.height + paddingBottom
        )
        bounds3.offsetTo(
            scaleX - bounds3.width() / 2,
            scaleY - bounds3.height() / 2
        )
    }

    /**
     * Keeps the box size and moves the box so its centre is (scaleX, scaleY). The shared RectF
     * itself is returned.
     */
    override fun getBounds(): RectF {
            bounds3.offsetTo(
                scaleX - bounds3.width() / 2,
                scaleY - bounds3.height() / 2
            )
            return bounds3
        }

    override val bitmapHeight: Int
        get() = boundsHeight

    override val bitmapWidth: Int
        get() = boundsWidth

    // 删除(1)、复制(4)、拉伸(16)、编辑文字(32)
    override fun getOpFlags(): Int = 53

    /**
     * Stretch (16) has no case here, because the resize itself happens in onTouch.
     */
    override fun onOperate(op: Int) {
        when (op) {
            4 -> {
                operateListener?.onCopyBtnClicked(this)
            }
            1 -> {
                operateListener?.onDeleteBtnClicked(this)
            }
            32 -> {
                operateListener?.onEditText(this)
            }
        }
    }

    /**
     * The copy and its box are both shifted by 3 dp. layout is the same StaticLayout object and is
     * not rebuilt.
     */
    override fun copy(): TextLayer {
        return TextLayer(context).apply {
            bitmap = this@TextLayer.bitmap
            text = this@TextLayer.text
            textColor = this@TextLayer.textColor
            textSize = this@TextLayer.textSize
            backgroundColor = this@TextLayer.backgroundColor
            scaleX = this@TextLayer.scaleX + 3 * density
            scaleY = this@TextLayer.scaleY + 3 * density
            bounds3.set(this@TextLayer.bounds3)
            bounds3.offset(3 * density, 3 * density)
            layout = this@TextLayer.layout
            operateListener = this@TextLayer.operateListener
        }
    }

    /**
     * Works like the image layer but without rotation: touches inside the box or on a button are
     * claimed, and all others clear hasTouchedDown.
     */
    override fun handleTouchEvent(event: MotionEvent): Boolean {
        return if (getBounds().contains(event.x, event.y)) {
            true
        } else {
            val result = hitTest(event.x, event.y) != 0
            if (!result) {
                hasTouchedDown = false
            }
            result
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (layout == null) {
            layoutText()
        }
        canvas.drawRect(getBounds(), backgroundPaint)
        if (text != null) {
            canvas.save()
            // Centres the layout inside the box, which may be larger than the text after a resize.
            canvas.translate(
                bounds3.centerX() - (layout?.width ?: 0) / 2,
                bounds3.centerY() - (layout?.height ?: 0) / 2
            )
            layout?.draw(canvas)
            canvas.restore()
        }
        if (isInteractive) {
            drawOpButtons(canvas, getBounds())
        }
    }

    override fun onTouch(event: MotionEvent, offsetX: Float, offsetY: Float) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                originX = scaleX
                originY = scaleY
                startX = event.x
                startY = event.y
                // Pinch scale here is a plain spacing ratio applied to the box size captured when
                // the second finger went down, so startScale stays 1.
                startScale = 1f
                pointerMode = if (hasTouchedDown) hitTest(
                    event.x,
                    event.y
                ) else 0
                hasTouchedDown = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount == 2) {
                    startSpacing = GestureMath.getPointerDistance(event)
                    originX = scaleX
                    originY = scaleY
                    startWidth = bounds3.width()
                    startHeight = bounds3.height()
                    startX = (event.getX(0) + event.getX(1)) / 2
                    startY = (event.getY(0) + event.getY(1)) / 2
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 16：拉伸操作按钮
                if (pointerMode != 16) {
                    if (event.pointerCount > 1) {
                        scaleX = originX + (event.getX(0) / 2 + event.getX(1) / 2 - startX)
                        scaleY = originY + (event.getY(0) / 2 + event.getY(1) / 2 - startY)
                        currentSpacing = GestureMath.getPointerDistance(event)
                        val scale =
                            currentSpacing / startSpacing * startScale

                        minWidth = paddingLeft + paddingRight + extraWidth
                        minHeight = paddingTop + paddingBottom + extraHeight
                        // For example, a 100×60 dp box pinched from 200 to 300 px spacing targets
                        // 150×90 dp. The new size is applied only if both sides exceed the 40 dp
                        // minimum; otherwise the box keeps its last size.
                        val targetWidth = startWidth * scale
                        val targetHeight = startHeight * scale
                        if (targetWidth > minWidth && targetHeight > minHeight) {
                            bounds3.set(0f, 0f, targetWidth, targetHeight)
                            bounds3.offsetTo(
                                scaleX - bounds3.width() / 2,
                                scaleY - bounds3.height() / 2
                            )
                        }
                        shrinkTextToFit()
                    } else {
                        scaleX = originX + (event.x - startX)
                        scaleY = originY + (event.y - startY)
                    }
                } else {
                    // Stretch handle: the right and bottom edges follow the finger but stay at
                    // least 40 dp past left and top. The centre moves with them because getBounds
                    // recentres the box. For example, left 100, right 300 and a finger at 400 give
                    // right 400 and centre 250, leaving left at 100.
                    minRight = bounds3.left + paddingLeft + paddingRight + extraWidth
                    minBottom = bounds3.top + paddingTop + paddingBottom + extraHeight
                    if (event.x > minRight) {
                        bounds3.right = event.x
                        scaleX = bounds3.centerX()
                    }
                    if (event.y > minBottom) {
                        bounds3.bottom = event.y
                        scaleY = bounds3.centerY()
                    }
                    shrinkTextToFit()
                }
            }
            MotionEvent.ACTION_UP -> {
                // Fires a button only when press and release hit the same one.
                if (pointerMode != 0 && pointerMode == hitTest(
                        event.x,
                        event.y
                    )
                ) {
                    operate(pointerMode)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount <= 2) {
                    // Re-anchors the single-finger drag on the finger that remains. actionIndex is
                    // the pointer that is lifting.
                    val index = if (event.actionIndex != 1) 1 else 0
                    originX = scaleX
                    originY = scaleY
                    startX = event.getX(index)
                    startY = event.getY(index)
                    startScale = 1f
                    startSpacing = GestureMath.getPointDistance(
                        scaleX, scaleY,
                        event.getX(index), event.getY(index)
                    )
                }
            }
        }
    }
}
