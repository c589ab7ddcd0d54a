/*
 * Displays an image through an image matrix that a second finger can pinch-zoom and pan, and
 * passes single-finger touches, mapped into drawable coordinates, to editing operation objects
 * picked by the current operate mode. init builds the mask, animate and anchor operations into
 * mOperateList. On each frame they draw into a view-sized ARGB_4444 cache bitmap whose canvas
 * carries the image matrix, and that bitmap is drawn over the image. While a finger is down or
 * moving, a magnifier box shows an enlarged part of the drawable plus the cache bitmap. Undo and
 * redo choose among the mode's operations by undoTime and redoTime, and preview methods switch to
 * mode 8 inside the activity's lifecycleScope before returning to mode 1.
 */
package com.ixvera.flowimage.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.ixvera.flowimage.FlowImageActivity
import com.ixvera.flowimage.util.GesturePreviewDataTool

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class GestureImageView : FitSizeImageView, IHost {

    companion object

    /**
     * These source-retained markers carry no list of allowed values, so they only label
     * parameters; the accepted ints are the ones given in the field comments below.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class ShapeType

    @Retention(AnnotationRetention.SOURCE)
    private annotation class OperateMode

    @Retention(AnnotationRetention.SOURCE)
    private annotation class ImageState

    //--------------------------------------------缩放框属性---------------------------------------------------
    //区域放大器宽高
    private var zoomWidth = 100
    /**
     * init replaces both sizes with 120 dp, and setZoomViewBounds replaces them again, so 100
     * applies only during construction.
     */
    private var zoomHeight = 100

    //放大器矩形区域(屏幕像素坐标)
    private var zoomFrameRect: Rect? = null
    //放大器矩形区域内对应的图片局部信息(bitmap像素坐标)
    private var zoomFrameBitmapRect: Rect? = null

    //双指移动时的平移量
    private var moveDeltaX = 0f
    /**
     * On every two-finger move this holds the drift of the current finger midpoint from
     * mStartPoint, applied after the scale.
     */
    private var moveDeltaY = 0f

    /**
     * 表示两个触点组成的部分绘制移动进度，偏移量
     */
    private var lastOffsetX = 0f
    private var lastOffsetY = 0f

    /**
     * 缩放尺度
     */
    private var scaleFactor = 0f
    /**
     * 表示两个手指间的距离
     */
    private var currentDistance = 0f

    /**
     * 区域放大器区域缩放的比例
     */
    private var zoomViewAddScale = 0f
    /**
     * 区域放大器位置偏移位
     */
    private var offsetX = 0
    /**
     * Margins for the magnifier box: normally measured from the left and top edges, and from the
     * right edge when the finger is near the top-left corner.
     */
    private var offsetY = 0

    /**
     * 工具
     */
    private val mMatrixValues = FloatArray(9)
    /**
     * Scratch buffers for drawZoomImage: the image matrix values, the touch point mapped into
     * drawable space, and the inverse matrix.
     */
    private val mPointValues = FloatArray(2)
    private val mInverseMatrix = Matrix()


    /**
     * 屏幕密度
     */
    private var density = 0f
    /**
     * Set only in onSizeChanged when both sizes are positive; fitImage reads them.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * 当前的操作对象
     */
    private var activeOperate: BaseOperate?=null

    //----------------------------------------主界面绘制工具----------------------------------------------------
    //图像显示的缓存画布
    private var cacheBitmap: Bitmap? = null
    /**
     * Stays null until the first onSizeChanged with a positive size, so onDraw skips the operation
     * layer before that.
     */
    private var cacheCanvas: Canvas? = null
    var mPaint: Paint? = null
    /**
     * Stroke paint used both for the magnifier outline and when drawing the cache bitmap into the
     * box; setZoomViewStyle changes its color and width.
     */
    var mZoomViewPaint: Paint? = null

    /**
     * 动画操作
     */
    var mAnimateOp: BaseOperate? = null

    /**
     * mask蒙板操作
     */
    var mMaskOp: BaseOperate? = null

    /**
     * 动画锚点操作
     */
    var mAnchorOp: BaseOperate? = null

    /**
     * Holds the operations in the order mask, animate, anchor; enabling, saving, restoring, size
     * notices and drawing all iterate this list in that order.
     */
    var mOperateList: MutableList<BaseOperate>? = null

    /**
     * May be null; every use checks it or falls back, e.g. the add listeners return -1.
     */
    private var callback: ICallback? = null
    //---------------------------------------------------------------------------------------------------------
    /**
     * 当前触点，(0,0)表示没有触屏事件
     */
    private var touchPoint: PointF? = null

    /**
     * 缩放比例的上下限
     */
    private var minZoomHeightPixel = 10f
    /**
     * While pinching, minScale is the lower bound and minZoomHeightPixel the upper bound on the
     * image matrix X scale; the setters keep them at or above 0.1 and at or below 10.
     */
    private var minScale = 0.1f

    private var zoomViewBgColor = Color.WHITE
    /**
     * Corner radius used only for the rounded-rectangle clip in shape 0.
     */
    private var zoomViewRadius = 10f
    /**
     * view尺寸变化时是否重新适配图片
     */
    private var adjustWhenViewSizeChanged = true
    //放大框形状，0为圆角矩形，其它为圆形
    @ShapeType
    private var mZoomViewShapeType = 0

    //操作模式：1动画 2蒙板 4锚点 7预览 8预览回放
    @OperateMode
    private var mCurrOpMode = 1
    //图片状态，0时不显示放大框也不缩放
    @ImageState
    private var mCurrImageState = 1
    //表示上一次的触摸事件
    private var lastAction = -1

    //缩放数据
    var mStartDistance = 1f

    /**
     * Snapshot of the image matrix taken at ACTION_POINTER_DOWN; each pinch move rebuilds from it,
     * so scale and pan are measured from the start of the gesture rather than accumulated per
     * event.
     */
    var mSavedMatrix: Matrix = Matrix()
    var mStartPoint = PointF()
    /**
     * Finger midpoint at ACTION_POINTER_DOWN, used as the pinch pivot.
     */
    var mCenterPoint = PointF()
    //原始矩阵
    private var fitMatrix = Matrix()

    /**
     * Reused clip path for the magnifier, reset before each shape is added.
     */
    var tmpPath = Path()

    /**
     * Receives mSavedMatrix values on each pinch move, to read its X scale.
     */
    private val tmpValues = FloatArray(9)

    private val tmpPoint = PointF()

    private val tmpPoints = FloatArray(2)

    private val tmpInverseMatrix = Matrix()
    private val identityMatrix = Matrix()

    /**
     * Starts out as the shared identityMatrix instance; ACTION_POINTER_DOWN assigns a fresh Matrix
     * before the pinch code writes to it.
     */
    var mMatrix = identityMatrix
    /**
     * Maps zoomFrameBitmapRect onto zoomFrameRect when the cache bitmap is copied into the
     * magnifier.
     */
    var tmpBmpDrawMatrix: Matrix = Matrix()

    /**
     * Created on first use by a preview method or by a mode 8 draw.
     */
    private val gesturePreviewDataStore by lazy {
        GesturePreviewDataTool()
    }

    /**
     * Each constructor calls init after its superclass constructor.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    override fun getHostContext(): Context {
        return context;
    }

    /**
     * Serves as the drawable-to-view transform: dispatchOperate inverts it for touches, and onDraw
     * sets it on the cache canvas.
     */
    override fun getCurrentMatrix(): Matrix {
        return imageMatrix
    }

    /**
     * 分发操作事件
     */
    private fun dispatchOperate(event: MotionEvent) {
        // The touch is mapped through the inverse image matrix, so operations get drawable
        // coordinates. With scale 2 and translation (100,50), a touch at (300,250) arrives as
        // (100,100).
        tmpPoints[0] = event.x
        tmpPoints[1] = event.y
        val matrix = getCurrentMatrix()
        //反向移动坐标系
        matrix.invert(tmpInverseMatrix)
        tmpInverseMatrix.mapPoints(tmpPoints)
        // Modes 1, 2 and 4 send the touch to the one operation of the mode, mode 7 sends it to
        // both animate and anchor, mode 8 sends it to activeOperate set by the replay methods, and
        // any other mode drops it.
        when (mCurrOpMode) {
            1, 2, 4 -> {
                //在三种正常的操作模式下，均使用单手势进行分发
                val baseOp = currBaseOperate
                baseOp?.onTouch(event, tmpPoints[0], tmpPoints[1], mCurrOpMode)
            }
            7 -> {
                val multiOperateList = currMultiOperate
                //同时分发给所有需要的操作对象
                multiOperateList?.run {
                    for (op in this) {
                        op?.onTouch(event, tmpPoints[0], tmpPoints[1], mCurrOpMode)
                    }
                }
            }
            8 -> {
                activeOperate?.onTouch(event, tmpPoints[0], tmpPoints[1], mCurrOpMode)
            }
            else -> {}
        }
        // touchPoint keeps raw view coordinates for the magnifier. onTouchEvent rewrites
        // pointer-down and pointer-up events to ACTION_CANCEL before calling here, so a second
        // finger resets it to (0,0), which onDraw reads as no touch; a real touch exactly at (0,0)
        // looks the same.
        when (event.action) {
            //如果是按下和移动事件，就把此时的触点存起来
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> touchPoint!!.set(
                event.x,
                event.y
            )
            //如果抬手或者取消，就把触点重置
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchPoint!!.set(0f, 0f)
            else -> {
            }
        }
    }

    /**
     * 回退最近一次的操作
     */
    private fun completeOperate() {
        // Undoes only the operation with the largest undoTime. For example, animate at 500 and
        // anchor at 800 undoes anchor. The comparison is strict and starts at 0, so a tie keeps
        // the earlier entry (animate) and a stamp of 0 or less is never picked. Mode 2 undoes the
        // mask, and mode 8 undoes nothing because currBaseOperate is null.
        when (mCurrOpMode) {
            1, 4, 7 -> {
                var canEnableOp: BaseOperate? = null
                var enableTime: Long = 0
                val multiOperateList = currMultiOperate
                multiOperateList?.run {
                    for (op in this) {
                        if (op != null && op.undoTime > enableTime) {
                            enableTime = op.undoTime
                            canEnableOp = op
                        }
                    }
                }
                if (canEnableOp !== null) canEnableOp!!.undo()
            }
            else -> {
                val undoOp = currBaseOperate
                undoOp?.undo()
            }
        }
    }

    /**
     * 重做最早的一次可重做的操作
     */
    private fun playOperate() {
        // Redoes the operation with the smallest redoTime, skipping -1. For example, animate at
        // 300 and anchor at 200 redoes anchor. Strict comparison keeps the earlier entry on ties,
        // and a stamp of Long.MAX_VALUE is never chosen.
        when (mCurrOpMode) {
            1, 4, 7 -> {
                var canDisableOp: BaseOperate? = null
                var disableTime = Long.MAX_VALUE
                val multiOperateList = currMultiOperate
                multiOperateList?.run {
                    for (op in this) {
                        if (op != null && op.redoTime != -1L && op.redoTime < disableTime) {
                            disableTime = op.redoTime
                            canDisableOp = op
                        }
                    }
                }
                if (canDisableOp !== null) canDisableOp!!.redo()
            }
            else -> {
                val redoOp = currBaseOperate
                redoOp?.redo()
            }
        }
    }

    private fun drawZoomBitmap(canvas: Canvas?) {
        // Both rects are built from the same width and height and are only moved by offsetTo, so
        // this is a scale-1 translation. The cache bitmap window centred on the touch, in view
        // pixels equal to cache pixels because the cache is view-sized, is shifted into the box
        // and not enlarged.
        tmpBmpDrawMatrix.setRectToRect(
            RectF(zoomFrameBitmapRect),
            RectF(zoomFrameRect),
            Matrix.ScaleToFit.START
        )
        // Shape 0 clips to a rounded rectangle; any other value clips to a circle whose diameter
        // is the box width.
        if (mZoomViewShapeType == 0) {
            // The save count is recorded before save so that restoreToCount removes the clip even
            // though the path clip is applied afterwards.
            val saveCount = canvas!!.saveCount
            canvas.save()
            tmpPath.reset()
            tmpPath.addRoundRect(
                zoomFrameRect!!.left.toFloat(),
                zoomFrameRect!!.top.toFloat(),
                zoomFrameRect!!.right.toFloat(),
                zoomFrameRect!!.bottom.toFloat(),
                zoomViewRadius,
                zoomViewRadius,
                Path.Direction.CCW
            )
            canvas.clipPath(tmpPath)
            canvas.drawBitmap(
                cacheBitmap!!, tmpBmpDrawMatrix, mZoomViewPaint
            )
            canvas.restoreToCount(saveCount)
        } else {
            //绘制放大bitmap
            val saveCount = canvas!!.saveCount
            canvas.save()
            tmpPath.reset()
            tmpPath.addCircle(
                zoomFrameRect!!.centerX().toFloat(),
                zoomFrameRect!!.centerY().toFloat(),
                (zoomFrameRect!!.width() / 2).toFloat(),
                Path.Direction.CCW
            )
            canvas.clipPath(tmpPath)
            canvas.drawBitmap(
                cacheBitmap!!, tmpBmpDrawMatrix, mZoomViewPaint
            )
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * 画放大框中的图像，实际上是原始图像的放大，而不是对图像放大后绘制放大效果
     * @param canvas
     */
    private fun drawZoomImage(canvas: Canvas?) {
        // The touch point is mapped through the inverse image matrix so that mPointValues is the
        // drawable point under the finger.
        mPointValues[0] = touchPoint!!.x
        mPointValues[1] = touchPoint!!.y
        // Values are read before inverting because the scale factors used below come from the
        // forward matrix.
        imageMatrix.getValues(mMatrixValues)
        //当前图像缩放尺度
        imageMatrix.invert(mInverseMatrix)
        //在原始图像中的移动距离
        mInverseMatrix.mapPoints(mPointValues)
        val saveCount = canvas!!.saveCount
        canvas.save()
        if (mZoomViewShapeType == 0) {
            //裁剪出放大框区域
            tmpPath.reset()
            tmpPath.addRoundRect(
                zoomFrameRect!!.left.toFloat(),
                zoomFrameRect!!.top.toFloat(),
                zoomFrameRect!!.right.toFloat(),
                zoomFrameRect!!.bottom.toFloat(),
                zoomViewRadius,
                zoomViewRadius,
                Path.Direction.CCW
            )
            canvas.clipPath(tmpPath)
        } else {
            tmpPath.reset()
            tmpPath.addCircle(
                zoomFrameRect!!.centerX().toFloat(),
                zoomFrameRect!!.centerY().toFloat(),
                (zoomFrameRect!!.width() / 2).toFloat(),
                Path.Direction.CCW
            )
            canvas.clipPath(tmpPath)
        }
        //要把画布移动到区域放大器内
        mMatrixValues[Matrix.MSCALE_X] += zoomViewAddScale
        // zoomViewAddScale is added to the on-screen scale. With scale 2 and an add of 1 the box
        // draws at 3; an add of 0 keeps the screen scale.
        mMatrixValues[Matrix.MSCALE_Y] += zoomViewAddScale
        //缩放，以另一个坐标系X轴为准，参考坐标系的比例来放大原始图像范围
        //计算图像中点移动到屏幕中点的距离,注意，图像宽高要和图像缩放同比
        canvas.scale(mMatrixValues[Matrix.MSCALE_X], mMatrixValues[Matrix.MSCALE_Y])
        // After scaling by s, translating by -p + c/s puts drawable point p at the box centre c.
        // Example: s=2, p.x=50, left 600, width 240 gives -50+300+60=310, and 2*(50+310)=720, the
        // centre x. The half width uses integer division first.
        canvas.translate(
            -mPointValues[0] + zoomFrameRect!!.left / mMatrixValues[Matrix.MSCALE_X] + zoomFrameRect!!.width() / 2 / mMatrixValues[Matrix.MSCALE_X],
            -mPointValues[1] + zoomFrameRect!!.top / mMatrixValues[Matrix.MSCALE_Y] + zoomFrameRect!!.height() / 2 / mMatrixValues[Matrix.MSCALE_Y]
        )
        //先绘制背景
        canvas.drawColor(zoomViewBgColor)
        // The whole drawable is drawn at its own bounds under the clip, on top of the background
        // fill.
        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * 画放大框，只需要根据不同的坐标系分别绘制
     * FIXME:放大框绘制事件，使用touchPoint作为缩放框的触发逻辑，当out event时，touchPoint清零即可
     * @param canvas 画布
     */
    private fun drawZoomView(canvas: Canvas?) {
        // Creates both rects at the configured size on first use if no size setter has made them
        // yet.
        if (zoomFrameRect == null || zoomFrameBitmapRect == null) {
            zoomFrameRect = Rect(0, 0, zoomWidth, zoomHeight)
            zoomFrameBitmapRect = Rect(0, 0, zoomWidth, zoomHeight)
        }
        //放大器要根据不同的xy坐标选择显示的区域
        if (touchPoint!!.x < zoomFrameRect!!.width() + 30 * density && touchPoint!!.y < zoomFrameRect!!.height() + 30 * density) {
            // When the finger is within the box size plus 30 dp of the top-left corner, the box
            // moves to the top-right, offsetX from the right edge. With density 2 and a 240 px
            // box, a touch at (100,100) is below the 300 px limit and moves it right.
            zoomFrameRect!!.offsetTo(width - zoomFrameRect!!.width() - offsetX, offsetY)
        } else {
            zoomFrameRect!!.offsetTo(offsetX, offsetY)
        }
        //把原始图像放入放大区域
        zoomFrameBitmapRect!!.offsetTo(
            touchPoint!!.x.toInt() - zoomFrameRect!!.width() / 2, touchPoint!!.y.toInt() - zoomFrameRect!!.height() / 2)
        //绘制原始图像放大后的区域到缩放框
        drawZoomImage(canvas)
        //绘制放大bitmap到缩放框
        drawZoomBitmap(canvas)
        // The outline is drawn last, over both layers; in rectangle mode it is a plain rectangle
        // without zoomViewRadius, although the content was clipped with rounded corners.
        if (mZoomViewShapeType == 0) {
            canvas!!.drawRect(zoomFrameRect!!, mZoomViewPaint!!)
        } else {
            canvas!!.drawCircle(
                zoomFrameRect!!.centerX().toFloat(),
                zoomFrameRect!!.centerY().toFloat(),
                (zoomFrameRect!!.width() / 2).toFloat(),
                mZoomViewPaint!!
            )
        }
    }

    /**
     * Fits the drawable with the smaller of the two ratios and centres it along the axis with
     * spare room. For a 1080x1920 view and a 2000x1000 drawable, scale = min(0.54, 1.92) = 0.54,
     * horizontal 0, vertical 960 - 270 = 690. With no drawable the matrix is left as it is.
     */
    private fun fitImage() {
        val d = drawable
        //没有图像，放弃定位
        if (d == null) return
        val drawableWidth = d.intrinsicWidth
        val drawableHeight = d.intrinsicHeight
        val scale =
            Math.min(1f * viewWidth / drawableWidth, 1f * viewHeight / drawableHeight)
        val horizontal =
            if (1f * viewWidth / drawableWidth == scale) 0f else viewWidth / 2 - scale * drawableWidth / 2
        val vertical =
            if (1f * viewHeight / drawableHeight == scale) 0f else viewHeight / 2 - scale * drawableHeight / 2
        //让其缩放后居中显示
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(horizontal, vertical)
        }
        imageMatrix = matrix
        // Kept so restoreFitMatrix can return to this fitted placement after pinching.
        fitMatrix = matrix
        invalidate()
    }

    /**
     * 设置图片现在的状态
     *
     * @param state 状态值
     */
    fun setImageState(@ImageState state: Int) = applyImageState(state)

    private fun applyImageState(@ImageState state: Int) {
        // State 0 stops both pinch zoom and the magnifier; other values allow them.
        mCurrImageState = state
        invalidate()
    }

    /**
     * 设置View的操作模式
     * @param mode
     */
    fun setOperateMode(@OperateMode mode: Int) = applyOperateMode(mode)

    private fun applyOperateMode(@OperateMode mode: Int) {
        mCurrOpMode = mode
        // Re-enables only the operation for the new mode; modes 7 and 8 have none, so every
        // operation ends up disabled.
        updateOperateState()
        invalidate()
    }

    private fun commitMultiOperates(selected: Boolean) {
        // Only mode 7 reacts, and only when an operation reports a nonzero selected state; then
        // deleteSelected is called on animate and anchor.
        if (mCurrOpMode == 7) {
            if (selected) commitAllOperates()
        }
    }

    /**
     * 获取两指定两个点的中点坐标
     */
    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        // Index assignment on PointF calls set(x, y), so this stores the midpoint. Pointers at
        // (100,200) and (300,400) give (200,300).
        point[x / 2] = y / 2
    }

    /**
     * 获取当前模式的单一操作对象
     * @return
     */
    private val currBaseOperate: BaseOperate?
        get() = when (mCurrOpMode) {
            // Only modes 1, 2 and 4 have a single operation; for every other mode this is null.
            1 -> mAnimateOp
            2 -> mMaskOp
            4 -> mAnchorOp
            else -> null
        }

    /**
     * 获取当前模式下的操作对象列表
     * @return
     */
    private val currMultiOperate: List<BaseOperate?>?
        get() = when (mCurrOpMode) {
            // Modes 1 and 4 both return animate and anchor, so undo, redo and the undo/redo checks
            // cover both operations in either mode.
            1, 4 -> listOf(mAnimateOp, mAnchorOp)
            2 -> listOf(mMaskOp)
            7 -> listOf(mAnimateOp, mAnchorOp)
            else -> null
        }

    /**
     * 初始化和获取资源
     *
     * @param context
     * @param attrs
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        //使用matrix对图像进行移动缩放变换
        scaleType = ImageView.ScaleType.MATRIX
        // Set clickable so that the view receives the full touch stream and performClick has a
        // target.
        isClickable = true
        //获取当前屏幕的逻辑密度
        val metrics = context.resources.displayMetrics
        density = metrics.density
        // The magnifier defaults to a 120 dp square, e.g. 360 px at density 3.
        zoomWidth = (density * 120).toInt()
        zoomHeight = (density * 120).toInt()

        //普通画笔
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mZoomViewPaint = Paint()
        mZoomViewPaint!!.isAntiAlias = true
        mZoomViewPaint!!.style = Paint.Style.STROKE
        mZoomViewPaint!!.color = Color.WHITE
        mZoomViewPaint!!.strokeWidth = (1 * density)
        // touchPoint must exist before any touch or draw, since dispatchOperate and onDraw
        // dereference it with !!.
        touchPoint = PointF(0f, 0f)

        // drawOperates checks mMaskOp by identity, so the entry stored here must be the same
        // object as the field.
        mOperateList = mutableListOf<BaseOperate>()
        //持有每一个操作类的引用，统一在这里进行生命周期转存，状态驱动
        mOperateList!!.run {
            mMaskOp = MaskDrawOperate(this@GestureImageView)
            add(mMaskOp!!)
            mAnimateOp = AnimateOperate(this@GestureImageView)
            add(mAnimateOp!!)
            mAnchorOp = AnchorOperate(this@GestureImageView)
            add(mAnchorOp!!)
        }
        //统一设置操作对象的区域移动事件回调
        mAnimateOp!!.setAnimateProcessorListener(object :
            BaseOperate.OnAnimateProcessorListener {
            // Returns -1 when no callback is set, otherwise the callback's result.
            override fun onAddAnimate(xPosition: Float, yPosition: Float, xSpeed: Float, ySpeed: Float): Int =
                callback?.onAddAnimate(xPosition, yPosition, xSpeed, ySpeed) ?: -1

            override fun onRemoveAnimate(index: Int) {
                // Records a Delete event tagged Motion through the host activity's statSrv.
                // Precondition: the context must be a FlowImageActivity, or the cast throws
                // ClassCastException.
                HashMap<String, String>().apply {
                    this["key1"] = "Motion"
                    (context as FlowImageActivity).statSrv.onEvent("Delete", null, this)
                }
                callback?.onRemoveAnimate(index)
            }
        })
        mAnchorOp!!.setAnchorProcessorListener(object : BaseOperate.OnAnchorProcessorListener {
            override fun addAnchor(xPosition: Float, yPosition: Float): Int {
                return callback?.addAnchor(xPosition, yPosition) ?: -1
            }

            override fun removeAnchor(index: Int) {
                // Same event as for motion removal, tagged Anchor, with the same requirement on
                // the context type.
                HashMap<String, String>().apply {
                    this["key1"] = "Anchor"
                    (context as FlowImageActivity).statSrv.onEvent("Delete", null, this)
                }
                callback?.removeAnchor(index)
            }
        })
        // A nonzero state counts as selected and, in mode 7, commits both animate and anchor.
        mAnimateOp!!.setSelectedStateListener {
            commitMultiOperates(it != 0)
        }
        mAnchorOp!!.setSelectedStateListener {
            commitMultiOperates(it != 0)
        }
    }

    /**
     * 重置
     */
    fun resetOperateMode() {
        // Returns to mode 1 and applies the same enable and redraw steps as setOperateMode.
        mCurrOpMode = 1
        updateOperateState()
        invalidate()
    }

    private fun replayAnchorTouches() {
        //设置当前操作对象为锚点
        activeOperate = mAnchorOp
        // Each stored anchor point is replayed as a down and an up at one spot through
        // onTouchEvent. Points are treated as view coordinates, so dispatchOperate maps them
        // through the current inverse image matrix.
        gesturePreviewDataStore.anchorPointList.forEach {
            sendTouch(it.x, it.y, MotionEvent.ACTION_DOWN)
            sendTouch(it.x, it.y, MotionEvent.ACTION_UP)
        }
    }

    private fun sendTouch(x:Float,y:Float,action:Int){
        // Builds a single-pointer event stamped with the current uptime and meta state 0. It is
        // handled synchronously, so it can be recycled right after.
        val mDownEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0
        )
        onTouchEvent(mDownEvent)
        mDownEvent.recycle()
    }

    private fun replayMotionTouches() {
        //设置当前操作对象为动画操作
        activeOperate = mAnimateOp
        // Each index becomes a one-step drag: down at the start point, then move and up at the end
        // point. animatePointListEnd must have at least as many entries as the start list.
        for ((index, value) in gesturePreviewDataStore.animatePointListStart.withIndex()) {
            sendTouch(value.x,value.y, MotionEvent.ACTION_DOWN)
            sendTouch(gesturePreviewDataStore.animatePointListEnd[index].x,gesturePreviewDataStore.animatePointListEnd[index].y,MotionEvent.ACTION_MOVE)
            sendTouch(gesturePreviewDataStore.animatePointListEnd[index].x,gesturePreviewDataStore.animatePointListEnd[index].y,MotionEvent.ACTION_UP)
        }
    }

    /**
     * Distance between the first two pointers; (0,0) and (30,40) give 50.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //将所有的操作对象绘制到位图中，再合并到当前的绘制对象
        if (cacheCanvas != null) {
            // The cache is cleared to transparent every frame, because the operations redraw their
            // whole state each time.
            cacheCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            //必须同步底层图像的状态，否则画出的线条与View的图像不同步
            cacheCanvas!!.setMatrix(getCurrentMatrix())
            //绘制所有相关的操作对象
            drawOperates(cacheCanvas!!)
            // Drawn at (0,0) with no transform, since the cache canvas already applied the image
            // matrix.
            canvas.drawBitmap(cacheBitmap!!, 0f, 0f, mPaint)
        }
        // The magnifier shows only when a touch is stored, the image state is not 0, and the last
        // masked action was a down or a move.
        if (!touchPoint!!.equals(0f, 0f) && mCurrImageState != 0 && (lastAction == MotionEvent.ACTION_DOWN || lastAction == MotionEvent.ACTION_MOVE)) {
            //绘制放大框
            drawZoomView(canvas)
        }
        // In mode 8 the preview data tool draws on top, using the current image matrix.
        if (mCurrOpMode == 8) {
            gesturePreviewDataStore.draw(context, imageMatrix, canvas)
        }
    }

    /**
     * 绘制操作对象
     * @param canvas 绘制的界面
     */
    private fun drawOperates(canvas: Canvas) {
        // Mode 2 draws only the mask. Every other mode draws all operations except the mask in
        // list order, so anchor is painted over animate.
        if (currBaseOperate is MaskDrawOperate) {
            mMaskOp!!.draw(canvas)
            return
        } else {
            for (op in mOperateList!!) {
                if (op !== mMaskOp) {
                    op.draw(canvas)
                }
            }
        }
    }

    /**
     * 获取到编辑完成的遮罩位图
     * @return
     */
    val maskBitmap: Bitmap
        get() = (mMaskOp as MaskDrawOperate?)!!.createMaskBitmap()

    override fun getOriginalWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getOriginalHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * 更新所有的操作对象的状态
     */
    private fun updateOperateState() {
        //首先将所有的编辑操作设为不可编辑
        for (operate in mOperateList!!) {
            // Every operation is disabled first, so at most one is enabled after a mode change.
            operate.setEnabled(false)
        }

        //激活目标编辑操作
        val curOperate = currBaseOperate
        curOperate?.setEnabled(true)
    }

    /**
     * 当前是否可以撤销
     *
     * @return
     */
    fun canUndo(): Boolean {
        // True when any operation of the current mode can undo; mode 8 has no list, so the result
        // is false.
        return hasUndoableOperate()
    }

    /**
     * 当前是否可以重做
     *
     * @return
     */
    fun canRedo(): Boolean {
        return hasRedoableOperate()
    }

    private fun hasUndoableOperate(): Boolean {
        val multiOperateList = currMultiOperate
        if (multiOperateList != null) {
            for (operate in multiOperateList) {
                if (operate != null && operate.canUndo()) {
                    return true
                }
            }
        }
        return false
    }

    private fun hasRedoableOperate(): Boolean {
        val multiOperateList = currMultiOperate
        if (multiOperateList != null) {
            for (operate in multiOperateList) {
                if (operate != null && operate.canRedo()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 确定所有的编辑动画
     */
    private fun commitAllOperates() {
        // Calls deleteSelected on each operation of the current mode, skipping null entries.
        val multiOperateList = currMultiOperate
        multiOperateList?.run {
            for (operate in this) {
                operate?.deleteSelected()
            }
        }
    }

    /**
     * 设置是否需要在view大小变化时对图片进行重新适配
     *
     * @param adjust
     */
    fun setAdjustWhenViewSizeChanged(adjust: Boolean) {
        adjustWhenViewSizeChanged = adjust
    }

    /**
     * 设置蒙板操作的源位图
     *
     * @param bitmap
     */
    fun setMaskBitmap(bitmap: Bitmap?) {
        val multiOperateList = currMultiOperate
        // Acts only in mode 2, the only mode whose list is the mask alone; in other modes the
        // bitmap is ignored and the callback is not told.
        if (multiOperateList != null && multiOperateList.size == 1 && multiOperateList[0] is MaskDrawOperate) {
            (multiOperateList[0] as MaskDrawOperate?)!!.setSourceBitmap(bitmap)
            if (callback != null) {
                callback!!.notifyCanUndoRedoStateChanged()
            }
        }
    }

    /**
     * 在系统销毁前保存当前的所有状态
     *
     * @param bundle
     */
    fun saveState(bundle: Bundle?) {
        // All operations write into the same bundle, and restoreState reads them back in the same
        // list order.
        for (operate in mOperateList!!) {
            operate.saveState(bundle)
        }
    }

    /**
     * 在系统重建后加载之前的所有状态
     *
     * @param bundle
     */
    fun restoreState(bundle: Bundle?) {
        for (operate in mOperateList!!) {
            operate.restoreState(bundle)
        }
    }

    fun setMaskPaintWidth(width: Int) {
        mMaskOp!!.setSelectedColor(width)
    }

    fun setMaskMode(enable: Boolean) {
        mMaskOp!!.setEditable(enable)
    }

    fun setMaskPaintColor(@ColorInt color: Int) {
        mMaskOp!!.setNormalColor(color)
    }

    /**
     * 尺寸变化时重新适配图片并重建缓存
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero-sized layouts are ignored, so sizes, cache and operations keep their last values.
        if (w > 0 && h > 0) {
            viewWidth = w
            viewHeight = h
            //向中间挤缩图片
            if (adjustWhenViewSizeChanged) {
                // Refitting replaces any pinch zoom the user applied.
                fitImage()
            }
            //如果宽或者高度变化的话，就需要重建里面的缓存了
            if (cacheBitmap == null || cacheBitmap!!.width != w || cacheBitmap!!.height != h) {
                //外部画布必须具备透明通道
                cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
                // DENSITY_NONE makes drawBitmap copy pixels one to one, without density scaling.
                cacheBitmap!!.density = Bitmap.DENSITY_NONE
                cacheCanvas = Canvas(cacheBitmap!!)
            }
            // Operations are told of the new size only after the cache has been rebuilt.
            notifySizeChanged(w, h, oldw, oldh)
        }
    }

    private fun notifySizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        //通知所有操作变化事件
        for (operate in mOperateList!!) {
            operate.onSizeChanged(w, h, oldw, oldh)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The masked action is stored so onDraw can tell a down or move from an up or cancel.
        lastAction = event.actionMasked
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dispatchOperate(event)
            //当有另外一个手指触摸屏幕的时候
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Takes a fresh copy of the current matrix and records the starting midpoint and
                // finger distance that every later pinch move is measured against.
                mMatrix = Matrix()
                mMatrix.set(imageMatrix)
                mSavedMatrix.set(mMatrix)
                midPoint(mCenterPoint, event)
                mStartDistance = spacing(event)
                mStartPoint.x = mCenterPoint.x
                mStartPoint.y = mCenterPoint.y
                // The event is relabelled as a cancel so the operation drops its single-finger
                // stroke and touchPoint is cleared.
                event.action = MotionEvent.ACTION_CANCEL
                dispatchOperate(event)
                lastOffsetX = 0f
                lastOffsetY = 0f
            }
            MotionEvent.ACTION_POINTER_UP -> {
                event.action = MotionEvent.ACTION_CANCEL
                dispatchOperate(event)
            }
            MotionEvent.ACTION_UP -> {
                // On lift the operation gets the up, then the callback is asked to refresh
                // undo/redo state and the view redraws.
                performClick()
                dispatchOperate(event)
                //通知撤销/重做状态更新
                if (callback != null) callback!!.notifyCanUndoRedoStateChanged()
                invalidate()
            }
            MotionEvent.ACTION_MOVE ->
                if (event.pointerCount > 1) {
                    // State 0 consumes the pinch without changing the matrix.
                    if (mCurrImageState == 0) return true
                    midPoint(tmpPoint, event)
                    // Starting from the snapshot each time makes the factor relative to the
                    // gesture start: distance 300 against a start of 150 means factor 2.
                    mMatrix.set(mSavedMatrix)
                    mMatrix.getValues(tmpValues)
                    currentDistance = spacing(event)
                    //这里是对全图进行放缩
                    scaleFactor = currentDistance / mStartDistance
                    // The target X scale is clamped into [minScale, minZoomHeightPixel] around the
                    // starting midpoint. From scale 1 with a factor of 12 and a limit of 10, it
                    // posts 10/1 and lands at 10; below the minimum it posts minScale over the
                    // current scale.
                    when {
                        (minScale <= scaleFactor * tmpValues[Matrix.MSCALE_X] && scaleFactor * tmpValues[Matrix.MSCALE_X] <= minZoomHeightPixel) -> mMatrix.postScale(
                            scaleFactor,
                            scaleFactor,
                            mCenterPoint.x,
                            mCenterPoint.y
                        )
                        (minScale > scaleFactor * tmpValues[Matrix.MSCALE_X]) -> mMatrix.postScale(
                            minScale / tmpValues[Matrix.MSCALE_X],
                            minScale / tmpValues[Matrix.MSCALE_X],
                            mCenterPoint.x,
                            mCenterPoint.y
                        )
                        (minZoomHeightPixel < scaleFactor * tmpValues[Matrix.MSCALE_X]) -> mMatrix.postScale(
                            minZoomHeightPixel / tmpValues[Matrix.MSCALE_X],
                            minZoomHeightPixel / tmpValues[Matrix.MSCALE_X],
                            mCenterPoint.x,
                            mCenterPoint.y
                        )
                    }
                    moveDeltaX = tmpPoint.x - mStartPoint.x
                    moveDeltaY = tmpPoint.y - mStartPoint.y
                    // Translation is applied after the scale, so the image follows the drift of
                    // the finger midpoint while the pivot stays at the start midpoint.
                    mMatrix.postTranslate(moveDeltaX, moveDeltaY)
                    imageMatrix = mMatrix
                } else {
                    dispatchOperate(event)
                }
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * 回退最近一次的操作
     */
    fun finishEdit() {
        // Undoes the latest operation, by the same choice as completeOperate.
        completeOperate()
    }

    /**
     * 重做操作
     */
    fun playAnimation() {
        playOperate()
    }

    /**
     * 重新设置到原来的适应模式
     */
    fun restoreFitMatrix() {
        // Restores the placement computed by the last fitImage; before any fit it is an identity
        // matrix.
        imageMatrix = fitMatrix
    }

    /**
     * 回放已记录的视图移动和锚点，然后依次启动预览和动画
     */
    fun addPreviewMotionAndAnchor(startPreview: () -> Unit, startAnimator: () -> Unit) {
        // Does nothing unless the context is an AppCompatActivity. Mode 8 is set so the replayed
        // touches reach activeOperate. The preview callback runs 100 ms after the replay and the
        // animator callback 2000 ms after that.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycleScope.launch {
                mCurrOpMode = 8
                replayMotionTouches()
                replayAnchorTouches()
                mCurrOpMode = 1
                delay(100)
                startPreview()
                delay(2000)
                startAnimator()
            }
        }
    }

    /**
     * 重放动画，仅回放锚点
     */
    fun startAnchorAnimator() {
        (context as AppCompatActivity).lifecycleScope.launch {
            // Mode 8 makes onDraw draw the data tool. The lambda invalidates on each update, and
            // await suspends until the animator set is done before returning to mode 1. The
            // context must be an AppCompatActivity or the cast throws.
            mCurrOpMode = 8
            gesturePreviewDataStore.startAnchorAnimatorSetAsync {
                invalidate()
            }.await()
            mCurrOpMode = 1
            invalidate()
        }
    }

    /**
     * 只重放视图移动
     */
    fun startMotionAnimator() {
        (context as AppCompatActivity).lifecycleScope.launch {
            // Same flow as startAnchorAnimator, but it runs the motion animator set.
            mCurrOpMode = 8
            gesturePreviewDataStore.startMotionAnimatorSetAsync {
                invalidate()
            }.await()
            mCurrOpMode = 1
            invalidate()
        }
    }

    /**
     * 配置放大框尺寸
     *
     * @param width
     * @param height
     */
    fun setZoomViewBounds(width: Int, height: Int) {
        // Both rects are rebuilt at the same size, which keeps the cache-bitmap copy in the
        // magnifier at scale 1.
        zoomWidth = width
        zoomHeight = height
        zoomFrameRect = Rect(0, 0, zoomWidth, zoomHeight)
        zoomFrameBitmapRect = Rect(0, 0, zoomWidth, zoomHeight)
    }

    /**
     * 配置放大框位置偏移
     *
     * @param offsetY 纵向偏移
     * @param offsetX 横向偏移
     */
    fun setZoomViewOffset(offsetY: Int, offsetX: Int) {
        // The vertical offset is the first parameter and the horizontal offset the second.
        this.offsetY = offsetY
        this.offsetX = offsetX
    }

    /**
     * 配置放大框大小
     * @param size
     */
    fun setZoomViewSize(size: Int) {
        setZoomViewBounds(size, size)
    }

    /**
     * 配置放大框样式
     *
     * @param color 放大框线条颜色
     * @param width 放大框线条线宽
     */
    fun setZoomViewStyle(color: Int, width: Int) {
        mZoomViewPaint!!.color = color
        mZoomViewPaint!!.strokeWidth = width.toFloat()
    }

    /**
     * 设置放大框图像的放大比例
     * @param scale
     */
    fun setZoomViewAddScale(scale: Float) {
        zoomViewAddScale = scale
    }

    /**
     * 设置放大框显示形状
     * @param shape
     */
    fun setZoomViewShape(@ShapeType shape: Int) {
        // 0 selects a rounded rectangle; any other value selects a circle.
        mZoomViewShapeType = shape
    }

    /**
     * 设置放大框背景颜色
     * @param color
     */
    fun setZoomViewBgColor(color: Int) {
        zoomViewBgColor = color
    }

    /**
     * 设置区域放大器圆角
     * 只在Rect模式下有效
     * @param radius
     */
    fun setZoomViewRadius(radius: Float) {
        // Used only for the rectangle clip; the outline stays square.
        zoomViewRadius = radius
    }

    /**
     * 设置View最小的缩放比例
     *
     * @param scale 不小于0.1
     */
    fun setMinScale(scale: Float) {
        // Values below 0.1 become 0.1.
        minScale = max(0.1f, scale)
    }

    /**
     * 设置最大缩放比例，不超过10
     * @param pixel
     */
    fun setMinZoomHeightPixel(pixel: Float) {
        // This value is the upper bound on pinch scale; anything above 10 becomes 10.
        minZoomHeightPixel = min(10f, pixel)
    }

    /**
     * 绑定回调函数
     *
     * @param callback
     */
    fun setICallback(callback: ICallback?) {
        this.callback = callback
    }

}
