/*
 * Draws a bitmap layer that the user can drag, pinch-scale, rotate and mirror, with op buttons
 * drawn around its unrotated bounds. (scaleX, scaleY) serves as the layer's centre: the bounds,
 * the draw matrix and every rotation pivot on it. Touch points are first rotated by -rotation
 * about that centre, so hit tests and transparency checks work in the unrotated frame. onTouch is
 * a per-gesture state machine. ACTION_DOWN and ACTION_POINTER_DOWN/UP capture start values, and
 * ACTION_MOVE derives centre, scale and rotation from them. ACTION_UP fires a button only when
 * press and release land on the same one.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import com.dralavo.davinci.util.DavinciLogger
import com.dralavo.davinci.util.GestureMath
import com.dralavo.davinci.util.getScreenWidth

open class ImageLayer(context: Context) : OpBtnLayer(context) {

    companion object {
        private const val INVALID_INDEX = 0
    }

    /**
     * Backing store for bitmap. SegmentLayer overrides bitmap with its own field, so all other
     * code here goes through the property.
     */
    private var bitmap3: Bitmap? = null

    private var saveCount = 0
    private var startX = 0f
    private var startY = 0f
    private var startSpacing = 0f
    private var currentSpacing = 0f
    private var startScale = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var lastAngle = 0f
    private var currentAngle = 0f
    private var originX = 0f
    private var originY = 0f

    /**
     * Button hit at ACTION_DOWN, or INVALID_INDEX. A value of 16 switches ACTION_MOVE to
     * single-finger scale/rotate around the centre.
     */
    private var pointerIndex = 0
    /**
     * Set by ACTION_DOWN and cleared when handleTouchEvent sees a touch outside the bounds and
     * buttons. Buttons are therefore hit-tested only once the layer has already been touched.
     */
    private var hasTouchedDown = false

    /**
     * Degrees, applied about the centre. The % 360 in onTouch keeps it in (-360, 360), because
     * Kotlin's remainder keeps the sign.
     */
    var rotation = 0f
    var flipped = false
    var scale = 1f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds2 = RectF()
    private val rotateMatrix = Matrix()


    override var bitmap: Bitmap?
        get() = bitmap3
        set(value) {
            value?.run {
                // Enlarges small images so their shorter side reaches a quarter of
                // getScreenWidth(context). For example, 1080 gives 270, so a 100×200 bitmap gets
                // scale 2.7. Larger images keep the current scale.
                val minSize = getScreenWidth(context) / 4f
                val size = Math.min(width, height)
                if (size < minSize) {
                    scale = minSize / size
                }
            }
            bitmap3 = value
        }

    override fun getBounds(): RectF {
            // Unrotated rectangle of the scaled bitmap, centred on (scaleX, scaleY). The same
            // RectF is reused on every call, so callers must copy it to keep it.
            bounds2.set(0f, 0f, bitmapWidth * scale, bitmapHeight * scale)
            bounds2.offsetTo(scaleX - bitmapWidth / 2 * scale, scaleY - bitmapHeight / 2 * scale)
            return bounds2
        }

    private fun hitTestRotated(touchX: Float, touchY: Float): Int{
        // Undoes the layer rotation on the touch point so hitTest checks unrotated button
        // positions. For example, with rotation 90 a touch at (cx, cy+10) maps back to (cx+10,
        // cy).
        rotateMatrix.reset()
        rotateMatrix.setRotate(-rotation, scaleX, scaleY)
        val rotated = FloatArray(2)
        rotateMatrix.mapPoints(rotated, floatArrayOf(touchX, touchY))
        return hitTest(rotated[0], rotated[1])
    }

    /**
     * Moves the bitmap so its centre lands on (scaleX, scaleY), then scales about that centre. A
     * negative x factor mirrors it when flipped.
     */
    private fun updateMatrix() {
        if (bitmap != null) {
            matrix.setTranslate(
                scaleX - bitmap!!.width / 2f, scaleY - bitmap!!.height / 2
            )
        }
        if (flipped) {
            matrix.postScale(-scale, scale, scaleX, scaleY)
        } else {
            matrix.postScale(scale, scale, scaleX, scaleY)
        }
    }
    /**
     * Op 8 mirrors the image in place, while 4 and 1 hand the layer to the listener to copy or
     * delete. Other codes are ignored.
     */
    override fun onOperate(op: Int) {
        when (op) {
            8 -> {
                flipped = !flipped
            }
            4 -> {
                operateListener?.onCopyBtnClicked(this)
            }
            1 -> {
                operateListener?.onDeleteBtnClicked(this)
            }
        }
    }

    /**
     * The copy shares the same Bitmap object. bitmap is assigned first because its setter may
     * change scale, and the next line overwrites that with the source scale. The copy is shifted
     * by 5 dp so it does not sit exactly over the original.
     */
    override fun copy(): ImageLayer {
        return ImageLayer(context).apply {
            bitmap = this@ImageLayer.bitmap
            scale = this@ImageLayer.scale
            flipped = this@ImageLayer.flipped
            scaleX = this@ImageLayer.scaleX + 5 * density
            scaleY = this@ImageLayer.scaleY + 5 * density
            rotation = this@ImageLayer.rotation
            operateListener = this@ImageLayer.operateListener
        }
    }

    /**
     * Claims the touch when the unrotated point lies inside the image or on an op button.
     * Otherwise it clears hasTouchedDown, so the next ACTION_DOWN skips button hit-testing. Any
     * exception while testing counts as not handled.
     */
    override fun handleTouchEvent(event: MotionEvent): Boolean {
        rotateMatrix.reset()
        rotateMatrix.setRotate(-rotation,scaleX, scaleY)
        val rotated = FloatArray(2)
        rotateMatrix.mapPoints(rotated, floatArrayOf(event.x, event.y))
        return try {
            if (getBounds().contains(rotated[0], rotated[1])) {
                true
            } else {
                val result = hitTest(rotated[0], rotated[1]) != INVALID_INDEX
                if (!result) {
                    hasTouchedDown = false
                }
                result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 是否选中了透明区域
     */
    override fun containsPoint(touchX: Float, touchY: Float): Boolean {
        // Returns true only for a touch on a fully transparent pixel. The point is unrotated,
        // shifted by the bounds' top-left and divided by scale to get pixel coordinates. For
        // example, scale 2 and bounds left 100 turn touch x 150 into column 25; when flipped, with
        // width 100, that reads pixel 74.
        rotateMatrix.reset()
        rotateMatrix.setRotate(-rotation,scaleX, scaleY)
        val rotated = FloatArray(2)
        rotateMatrix.mapPoints(rotated, floatArrayOf(touchX, touchY))
        val offsetX =  rotated[0] - getBounds().left
        val offsetY =  rotated[1] - getBounds().top
        val scaledX: Float = offsetX / scale
        val scaledY: Float = offsetY / scale
        (bitmap)?.apply {
            if(scaledX < 0 || scaledY < 0 || scaledX >= width || scaledY >= height) {
                return false
            }
            val pixelX = if (flipped) width - 1 - scaledX.toInt() else scaledX.toInt()
            val alpha = Color.alpha(getPixel(pixelX, scaledY.toInt()))
            return alpha == 0
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        // Rotates the canvas about the centre so the bitmap and its buttons share one rotated
        // frame. restoreToCount undoes this for whatever draws next.
        saveCount = canvas.save()
        canvas.rotate(rotation, scaleX, scaleY)
        (bitmap)?.apply {
            updateMatrix()
            canvas.drawBitmap(this, matrix, paint)
        }
        if (isInteractive) {
            drawOpButtons(canvas, getBounds())
        }
        canvas.restoreToCount(saveCount)
    }

    override fun onTouch(event: MotionEvent, offsetX: Float, offsetY: Float) {

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Snapshots the centre, scale and finger so moves are measured from here.
                // startSpacing holds the centre-to-finger distance that the scale handle needs.
                originX = scaleX
                originY = scaleY
                startScale = scale
                startX = event.x
                startY = event.y
                lastX = startX
                lastY = startY
                startSpacing = GestureMath.getPointDistance(scaleX, scaleY,
                    event.x, event.y)
                pointerIndex = if (hasTouchedDown)
                    hitTestRotated(event.x, event.y)
                else INVALID_INDEX
                hasTouchedDown = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second finger resets the pinch baseline: the finger spacing, their
                // midpoint and the slope between them.
                if (event.pointerCount == 2) {
                    startSpacing = GestureMath.getPointerDistance(event)
                    originX = scaleX
                    originY = scaleY
                    startX = (event.getX(0) + event.getX(1)) / 2f
                    startY = (event.getY(0) + event.getY(1)) / 2f
                    lastAngle = GestureMath.getPointerSlope(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 16：缩放/旋转操作按钮
                if (pointerIndex != 16) {
                    if (event.pointerCount > 1) {
                        scaleX = originX + (event.getX(0) / 2 + event.getX(1) / 2 - startX)
                        scaleY = originY + (event.getY(0) / 2 + event.getY(1) / 2 - startY)
                        DavinciLogger.instance.info("test","after move: x=$scaleX, y=$scaleY")
                        // Skips scaling when the baseline spacing is zero. For example, spacing
                        // growing from 200 to 300 with startScale 1 gives 1.5, which is applied
                        // only if canScale allows it.
                        if (Math.abs(startSpacing) > 0.00001f) {
                            currentSpacing = GestureMath.getPointerDistance(event)
                            val scale: Float = currentSpacing / startSpacing * startScale
                            //缩放时只改变scale属性
                            if(canScale(startScale,scale)) {
                                this.scale = scale
                            }
                        }
                        DavinciLogger.instance.info("test","after scale: x=$scaleX, y=$scaleY")
                        currentAngle = GestureMath.getPointerSlope(event)
                        // Adds the angle between the previous and current finger slopes. A NaN
                        // result is skipped and lastAngle is kept, so the next move measures from
                        // the last usable slope.
                        if (!GestureMath.getAngleFromSlopes(lastAngle, currentAngle).isNaN()) {
                            rotation = (rotation
                                    + GestureMath.getAngleFromSlopes(
                                lastAngle,
                                currentAngle
                            )) % 360
                            lastAngle = currentAngle
                        }
                        DavinciLogger.instance.info("test","after rotate: rotation=$rotation")
                    } else {
                        scaleX = originX + (event.x - startX)
                        scaleY = originY + (event.y - startY)
                    }
                } else {
                    // Scale handle: the ratio of the current to the starting centre-to-finger
                    // distance sets the scale. Dragging twice as far from the centre doubles
                    // startScale.
                    if(Math.abs(startSpacing) > 0.00001f) {
                        currentSpacing = GestureMath.getPointDistance(scaleX, scaleY,
                            event.x, event.y)
                        val scale: Float = currentSpacing / startSpacing * startScale
                        //缩放时只改变scale属性
                        if(canScale(startScale,scale)) {
                            this.scale = scale
                        }
                    }
                    // Rotation follows the angle the finger sweeps around the centre since the
                    // previous move, so lastX/lastY must advance on every move.
                    rotation = (rotation + GestureMath.getAngleFromPoints(scaleX, scaleY,
                        lastX, lastY, event.x, event.y)) % 360
                    lastX = event.x
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                // Fires a button only when the release lands on the same button that was pressed.
                if (pointerIndex != INVALID_INDEX && pointerIndex == hitTestRotated(event.x, event.y)) {
                    operate(pointerIndex)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When one of two fingers lifts, re-anchors the drag and scale baseline on the
                // finger that stays so the layer does not jump. actionIndex is the lifting
                // pointer, so the other index is read.
                if (event.pointerCount <= 2) {
                    val index = if (event.actionIndex != 1) 1 else 0
                    originX = scaleX
                    originY = scaleY
                    startX = event.getX(index)
                    startY = event.getY(index)
                    startScale = scale
                    startSpacing = GestureMath.getPointDistance(scaleX, scaleY,
                        event.getX(index), event.getY(index))
                }
            }
        }
    }
}
