/*
 * Fits a drawable into the view with a matrix, lets two fingers pinch-zoom and pan it, and hands
 * single-finger touches, mapped into image coordinates, to the current segment operation. The
 * current operation exists only while the operate mode is 2; in other modes touch forwarding,
 * undo, reset and confirm do nothing, and undo/redo report false. Every frame clears an off-screen
 * layer the size of the view, draws all operations into it through the image matrix and lays it
 * over the image. While a finger is down, a magnifier window repeats the area under the finger in
 * a screen corner. After finger up, reset, undo, confirm and saveState, undo/redo availability is
 * pushed to the callback.
 */
package com.dralavo.davinci.editor.segment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.dralavo.davinci.widget.FitSizeImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带缩放放大镜的ZoomImageView
 */
@SuppressLint("AppCompatCustomView")
public class GestureImageView extends FitSizeImageView implements ISegmentHost {

    /**
     * Receives undo/redo availability from notifyUndoRedoState; while null, those notifications
     * are skipped.
     */
    private ISegmentCallback callback;

    /**
     * Created in init as a MaterialSelection; several public methods cast it to MaterialSelection.
     */
    BaseSegmentOperate mainOperate;

    /**
     * Holds every operation, mainOperate included; size changes, save/restore and selection are
     * sent to each entry.
     */
    List<BaseSegmentOperate> operates;

    /**
     * 变换的矩阵
     */
    Matrix savedMatrix = new Matrix();
    /**
     * 在没有移动之前的位置矩阵
     */
    Matrix startMatrix = new Matrix();

    /**
     * 平移的起始中点
     */
    PointF prevMidPoint = new PointF();
    /**
     * 按下时的中点
     */
    PointF downMidPoint = new PointF();

    /**
     * 两点的初始距离
     */
    float baseSpacing = 1f;

    /**
     * Scratch values of the latest pinch move, overwritten on every multi-finger ACTION_MOVE.
     */
    private float spacing;
    private float zoomRatio;
    private float deltaX;
    private float deltaY;
    /**
     * 当前操作模式
     */
    private int operateMode = 2;
    /**
     * 最大缩放系数
     */
    private float maxScale = 10;
    /**
     * 最小缩放系数
     */
    private float minScale = 0.1f;
    /**
     * 放大镜形状
     */
    private int zoomShape = 1;
    /**
     * 缩放区域尺寸
     */
    private int zoomViewSize = 100;
    /**
     * 底色
     */
    private int zoomViewBgColor = Color.WHITE;
    /**
     * 设置更新尺寸版本时，是否自动适配尺寸
     */
    private boolean adjustWhenViewSizeChanged = true;

    /**
     * Screen density from init, used to turn the 120 dp magnifier size, 1 dp border and 20 dp
     * corner margin into pixels.
     */
    private float density;
    /**
     * Set in onSizeChanged and read by updateImageMatrix; they stay 0 until the first size change.
     */
    private int viewWidth, viewHeight;

    /**
     * 放大区域的外边框矩形
     */
    private Rect zoomRect;
    /**
     * 放大图片的区域
     */
    private Rect sourceRect;
    /**
     * 放大镜的圆形裁剪路径
     */
    Path zoomPath = new Path();
    /**
     * 指向图片的触摸点
     */
    private PointF touchPoint;

    /**
     * Reused by drawZoomImage to hold the image matrix entries; index 0 is the X scale and 4 the Y
     * scale.
     */
    private float[] imageValues = new float[9];
    /**
     * Touch point in view coordinates, overwritten in place with its image coordinates by the
     * inverse matrix.
     */
    private float[] touchPointBuf = new float[2];
    private Matrix inverseImageMatrix = new Matrix();

    /**
     * Anti-aliased paint used to lay the off-screen layer over the view.
     */
    Paint bitmapPaint;
    /**
     * White 1 dp stroke for the magnifier outline, also passed as the paint when the layer is
     * drawn into the magnifier.
     */
    Paint borderPaint;

    /**
     * Rebuilt on each magnifier draw to map sourceRect onto zoomRect.
     */
    Matrix zoomMatrix = new Matrix();

    /**
     * Off-screen layer the operations draw into; null until the view first gets a positive size,
     * and onDraw skips the layer while it is null.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    /**
     * Every constructor ends in init, so each instance gets the matrix scale type, paints and main
     * operation.
     */
    public GestureImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 设置MATRIX
        setScaleType(ImageView.ScaleType.MATRIX);
        // Needed so the view keeps receiving the gesture; ACTION_UP also calls performClick.
        setClickable(true);

        density = context.getResources().getDisplayMetrics().density;

        // With density 3 this gives 360 px per side.
        zoomViewSize = (int) (120 * density);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        //noinspection PointlessArithmeticExpression
        borderPaint.setStrokeWidth(1 * density);

        touchPoint = new PointF(0, 0);

        // After init the list holds only mainOperate, so drawOperates draws it once and the loop
        // skips it.
        operates = new ArrayList<>(2);

        mainOperate = new MaterialSelection(this);
        operates.add(mainOperate);

    }

    /**
     * 计算两点中点
     *
     * @param point PointF
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Uses pointers 0 and 1 only; any third finger is ignored. Callers invoke it only when at
        // least two pointers are down.
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * 计算两点距离
     *
     * @param event MotionEvent
     * @return 距离
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the first two pointers; fingers 300 px apart in x and 400
        // px in y give 500.
        return (float) Math.sqrt(x * x + y * y);
    }

    @Nullable
    private BaseSegmentOperate getCurrBaseOperate() {
        // 只有选择模式下才有当前操作
        if (operateMode != 2) {
            return null;
        }

        return mainOperate;
    }


    /**
     * 检查当前操作是否可以重做
     */
    private boolean isCurrentRedoable() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            return operate.canRedo();
        }

        return false;
    }

    /**
     * 检查当前操作是否可以撤销
     */
    private boolean isCurrentUndoable() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            return operate.canUndo();
        }

        return false;
    }

    @BaseSegmentOperate.SelectedState
    private int getCurrentSelectedState() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            return operate.getSelectedState();
        }

        return 0;
    }

    /**
     * 绘制当前的操作
     */
    private void drawOperates(Canvas canvas) {
        // The main operation is drawn first; the loop skips it so it is not drawn twice, and other
        // operations land on top.
        mainOperate.draw(canvas);
        for (BaseSegmentOperate operate : operates) {
            if (operate == mainOperate) {
                continue;
            }
            operate.draw(canvas);
        }
    }

    private void refreshSelection() {
        // Everything is deselected first, so after a mode change only the current operation, if
        // any, ends up selected.
        for (BaseSegmentOperate operate : this.operates) {
            operate.setSelected(false);
        }

        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.setSelected(true);
        }

    }


    /**
     * Refits the image to the view, which discards any pinch zoom or pan.
     */
    public void refreshImageMatrix() {
        updateImageMatrix();
    }

    private void notifySizeChanged(int w, int h, int oldw, int oldh) {

        for (BaseSegmentOperate operate : this.operates) {
            operate.onViewSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Every operation writes into the same Bundle, so their keys must not collide; restoreState
     * reads back from that shared Bundle.
     */
    public void saveState(Bundle outState) {
        for (BaseSegmentOperate operate : this.operates) {
            operate.saveState(outState);
        }

        notifyUndoRedoState();
    }

    public void restoreState(Bundle savedInstanceState) {
        for (BaseSegmentOperate operate : this.operates) {
            operate.restoreState(savedInstanceState);
        }
    }

    @Override
    public Matrix getCurrentMatrix() {
        // Operations and handleTouch both rely on this being the matrix the image is displayed
        // with.
        return getImageMatrix();
    }

    private void resetCurrentOperate() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.reset();
        }

    }

    public void reset() {
        resetCurrentOperate();

        notifyUndoRedoState();
    }

    /**
     * Only a MaterialSelection can undo; otherwise only the callback is refreshed.
     */
    public void undo() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate instanceof MaterialSelection)
            ((MaterialSelection) operate).undo();

        notifyUndoRedoState();
    }

    public void confirm() {

        confirmCurrentOperate();

        notifyUndoRedoState();
    }

    /**
     * 通知回调更新undo-redo状态
     */
    public void notifyUndoRedoState() {

        if (callback != null) {
            callback.notifyCanUndoRedoStateChanged(canUndo(), canRedo());
        }
    }

    public boolean canRedo() {

        return isCurrentRedoable();
    }

    public boolean canUndo() {

        return isCurrentUndoable();
    }

    /**
     * Maps the view point into image space with the inverted image matrix. Example: scale 2 with
     * translation (100, 50) maps touch (300, 250) to (100, 100).
     */
    private void handleTouch(MotionEvent event) {

        touchPointMapped[0] = event.getX();
        touchPointMapped[1] = event.getY();

        getCurrentMatrix().invert(inverseCurrentMatrix);
        inverseCurrentMatrix.mapPoints(touchPointMapped);

        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.onTouch(event, touchPointMapped[0], touchPointMapped[1]);
        }

        // Reads the unmasked action, so events rewritten to CANCEL by onTouchEvent land in the
        // second branch.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                touchPoint.set(event.getX(), event.getY());
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // (0, 0) marks no active touch; onDraw hides the magnifier for it, including a
                // real touch at exactly that point.
                touchPoint.set(0, 0);
                break;


            default:
        }

    }

    private void confirmCurrentOperate() {
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate != null) {
            operate.finish();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clearing each frame keeps earlier frames from piling up; setting the image matrix makes
        // operations draw in image coordinates.
        if (bitmapCanvas != null) {
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            bitmapCanvas.setMatrix(getCurrentMatrix());
            drawOperates(bitmapCanvas);

            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        // Only shown while handleTouch has a live touch point.
        if (!touchPoint.equals(0f, 0f)) {
            drawZoomWindow(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // With the flag off, the image keeps its current matrix across size changes.
        if (adjustWhenViewSizeChanged) {
            updateImageMatrix();
        }

        // The layer is rebuilt only for a positive size that differs from the current one, so
        // repeated equal sizes keep the same bitmap.
        if (w > 0 && h > 0 && (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h)) {

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            bitmap.setDensity(0);

            bitmapCanvas = new Canvas(bitmap);
        }

        notifySizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a drawable lets the event go to other views.
        if (getDrawable() == null) {
            return false;
        }

        switch (event.getActionMasked()) {


            // The operation sees the UP first, so any history it records is reflected in the
            // undo/redo notification that follows.
            case MotionEvent.ACTION_UP:
                performClick();
                handleTouch(event);

                notifyUndoRedoState();
                break;

            // Lifting a finger of a multi-touch gesture is turned into CANCEL for the operation;
            // later one-finger moves reach it as MOVE without a new DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouch(event);
                break;

            // Snapshots the matrix, midpoint and finger spacing as the pinch baseline, and cancels
            // the operation's single-finger gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                savedMatrix.set(getImageMatrix());
                startMatrix.set(savedMatrix);
                computeMidPoint(downMidPoint, event);
                baseSpacing = computeSpacing(event);
                prevMidPoint.x = downMidPoint.x;
                prevMidPoint.y = downMidPoint.y;
                event.setAction(MotionEvent.ACTION_CANCEL);
                handleTouch(event);
                break;

            case MotionEvent.ACTION_DOWN:
                handleTouch(event);

                break;


            case MotionEvent.ACTION_MOVE:
                // One pointer goes to the operation; two or more drive zoom and pan instead.
                if (event.getPointerCount() <= 1) {
                    handleTouch(event);
                } else {
                    computeMidPoint(currentMidPoint, event);

                    // Each move restarts from the gesture-start matrix, so scale and pan are
                    // totals since POINTER_DOWN and do not compound between events.
                    savedMatrix.set(startMatrix);
                    savedMatrix.getValues(matrixValues);
                    final float currScale = matrixValues[0];
                    spacing = computeSpacing(event);
                    zoomRatio = spacing / baseSpacing;

                    // Clamps the final scale. Example: start scale 2, maxScale 10, spacing growing
                    // from 100 to 600 gives ratio 6 and product 12, so the scale becomes 10 / 2 =
                    // 5 and the total is 10.
                    if (minScale <= currScale * zoomRatio && currScale * zoomRatio <= maxScale) {

                        savedMatrix.postScale(zoomRatio, zoomRatio,
                                downMidPoint.x, downMidPoint.y);
                    } else if (minScale > currScale * zoomRatio) {

                        savedMatrix.postScale(minScale / currScale,
                                minScale / currScale, downMidPoint.x,
                                downMidPoint.y);
                    } else if (maxScale < currScale * zoomRatio) {
                        savedMatrix.postScale(maxScale / currScale,
                                maxScale / currScale, downMidPoint.x,
                                downMidPoint.y);
                    }

                    // prevMidPoint is set only at POINTER_DOWN, so this is the whole pan since the
                    // gesture began, matching the restart from startMatrix.
                    deltaX = currentMidPoint.x - prevMidPoint.x;
                    deltaY = currentMidPoint.y - prevMidPoint.y;
                    savedMatrix.postTranslate(deltaX, deltaY);
                    setImageMatrix(savedMatrix);
                }

                break;

            default:
        }

        return true;
    }

    /**
     * 设置放大镜尺寸
     *
     * @param zoomViewSize 尺寸
     */
    public void setZoomViewSize(int zoomViewSize) {
        // Both rects are rebuilt at once at the origin; drawZoomWindow moves them on the next
        // draw.
        this.zoomViewSize = zoomViewSize;

        zoomRect = new Rect(0, 0, this.zoomViewSize, this.zoomViewSize);
        sourceRect = new Rect(0, 0, this.zoomViewSize, this.zoomViewSize);
    }

    /**
     * 设置缩放最大值
     *
     * @param maxScale 像素
     */
    public void setMinZoomHeightPixel(float maxScale) {

        // Sets the maximum scale, capped at 10; any larger argument becomes 10.
        this.maxScale = Math.min(10f, maxScale);
    }

    /**
     * 设置缩放最小值
     *
     * @param scale 像素
     */
    public void setMinScale(float scale) {

        // Sets the minimum scale, floored at 0.1.
        this.minScale = Math.max(0.1f, scale);
    }


    /**
     * 设置放大镜的圆形
     *
     * @param shape 形状
     */
    public void setZoomViewShape(int shape) {
        // 0 draws a square magnifier; any other value draws a circle.
        this.zoomShape = shape;
    }


    /**
     * 设置缩放区域的底色
     *
     * @param zoomViewBgColor 底色
     */
    public void setZoomViewBgColor(int zoomViewBgColor) {
        this.zoomViewBgColor = zoomViewBgColor;
    }

    /**
     * 更新适配矩阵
     */
    private void updateImageMatrix() {
        // Fits the drawable inside the view, centred on the spare axis. Example: view 1080x1920,
        // image 2000x1000 gives scale min(0.54, 1.92) = 0.54, tranX 0 and tranY 960 - 270 = 690.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int bh = drawable.getIntrinsicWidth();
        int bv = drawable.getIntrinsicHeight();

        float scaleX = viewWidth / (float) bh;
        float scaleY = viewHeight / (float) bv;
        float scale = Math.min(scaleX, scaleY);

        float tranX;
        float tranY;
        if (scaleX == scale) {
            tranX = 0;
        } else {
            // viewWidth / 2 is integer division, so an odd width drops half a pixel; the same
            // holds for height below.
            tranX = viewWidth / 2 - bh * scale
                    / 2;
        }

        if (scaleY == scale) {
            tranY = 0;
        } else {
            tranY = viewHeight / 2 - bv
                    * scale / 2;
        }

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(tranX, tranY);
        setImageMatrix(matrix);

        invalidate();
    }

    public Bitmap getResultBitmap() {

        // Only valid while mainOperate is a MaterialSelection.
        return ((MaterialSelection) mainOperate).getResultBitmap();
    }

    public boolean isEmpty() {
        return ((MaterialSelection) mainOperate).isEmpty();
    }

    /**
     * 通过遮罩位图设置选区
     *
     * @param bitmap 位图
     */
    public void setMaskBitmap(Bitmap bitmap) {

        // Applies only in selection mode; in other modes the bitmap is ignored.
        BaseSegmentOperate operate = getCurrBaseOperate();
        if (operate instanceof MaterialSelection) {
            ((MaterialSelection) operate).setMaskBitmap(bitmap);
        }
    }

    public void setAdjustWhenViewSizeChanged(boolean adjustWhenViewSizeChanged) {
        this.adjustWhenViewSizeChanged = adjustWhenViewSizeChanged;
    }

    /**
     * Buffers reused on every touch event to avoid allocation in onTouchEvent and handleTouch.
     */
    private final Matrix inverseCurrentMatrix = new Matrix();

    private final float[] matrixValues = new float[9];

    private final float[] touchPointMapped = new float[2];
    private final PointF currentMidPoint = new PointF();

    /**
     * 绘制放大镜的图片区域
     *
     * @param canvas 画布
     */
    private void drawZoomView(Canvas canvas) {

        // Both rects share a size, so the mapping is a pure shift that puts the layer pixels under
        // the finger into the magnifier at 1:1.
        RectF src = new RectF(sourceRect);
        RectF dst = new RectF(zoomRect);
        zoomMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);

        if (zoomShape == 0) {
            // Restoring to the saved count drops the clip so later drawing is not confined to the
            // magnifier.
            int count = canvas.getSaveCount();
            canvas.save();

            canvas.clipRect(zoomRect);
            canvas.drawBitmap(bitmap, zoomMatrix, borderPaint);
            canvas.restoreToCount(count);
        } else {

            int count = canvas.getSaveCount();
            canvas.save();

            zoomPath.reset();
            zoomPath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(zoomPath);
            canvas.drawBitmap(bitmap, zoomMatrix, borderPaint);

            canvas.restoreToCount(count);
        }
    }

    /**
     * 绘制触摸点处放大的图片
     *
     * @param canvas 画布
     */
    private void drawZoomImage(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        touchPointBuf[0] = touchPoint.x;
        touchPointBuf[1] = touchPoint.y;
        getImageMatrix().getValues(imageValues);

        // Takes the touch point into drawable coordinates so the drawable can be drawn in its own
        // space.
        getImageMatrix().invert(inverseImageMatrix);
        inverseImageMatrix.mapPoints(touchPointBuf);

        int count = canvas.getSaveCount();

        canvas.save();

        if (zoomShape == 0) {
            canvas.clipRect(zoomRect);
        } else {
            zoomPath.reset();
            zoomPath.addCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(zoomPath);
        }

        // Translation is in image units, divided by the scale, so the touch point lands at the
        // magnifier centre. Example: scale 2, left 0, width 360, image x 100 gives -10, and 2 *
        // (100 - 10) = 180, the centre.
        canvas.scale(imageValues[0], imageValues[4]);
        canvas.translate(-touchPointBuf[0] + zoomRect.left / imageValues[0] + zoomRect.width() / 2 / imageValues[0],
                -touchPointBuf[1]
                        + zoomRect.top / imageValues[4] + zoomRect.height() / 2 / imageValues[4]);
        // Fills the clipped window so areas the drawable does not cover show the background
        // colour.
        canvas.drawColor(zoomViewBgColor);

        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * 绘制带缩放效果的区域图片
     *
     * @param canvas 画布
     */
    private void drawZoomWindow(Canvas canvas) {

        // Rects are made lazily on first use when setZoomViewSize was never called.
        if (zoomRect == null || sourceRect == null) {
            zoomRect = new Rect(0, 0, zoomViewSize, zoomViewSize);
            sourceRect = new Rect(0, 0, zoomViewSize, zoomViewSize);
        }

        // Near the top-left corner the finger would cover the window, so it moves to the
        // top-right. With density 3 and size 360, touches left of and above 420 px trigger this.
        if (touchPoint.x < zoomRect.width() + 20 * density && touchPoint.y < zoomRect.height() + 20 * density) {
            zoomRect.offsetTo(
                    getWidth() - zoomRect.width(),
                    0);
        } else {
            zoomRect.offsetTo(0, 0);
        }

        // The source area is centred on the finger in view coordinates, matching the layer bitmap
        // drawn by drawZoomView.
        sourceRect.offsetTo((int) touchPoint.x - zoomRect.width() / 2,
                (int) touchPoint.y - zoomRect.height() / 2);

        // Image first, layer on top, then the outline matching the clip shape.
        drawZoomImage(canvas);
        drawZoomView(canvas);

        if (zoomShape == 0) {
            canvas.drawRect(zoomRect, borderPaint);
        } else {
            canvas.drawCircle(zoomRect.centerX(), zoomRect.centerY(), zoomRect.width() / 2, borderPaint);
        }

    }

    public boolean getSelectedState() {

        // True for any non-zero state of the current operation; outside selection mode it is
        // always false.
        return getCurrentSelectedState() != 0;
    }

    public void setICallback(ISegmentCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置遮罩模式
     *
     * @param maskMode true 是
     */
    public void setMaskMode(boolean maskMode) {

        mainOperate.setMaskMode(maskMode);
    }

    /**
     * 设置画笔颜色
     *
     * @param maskPaintColor 画笔颜色
     */
    public void setMaskPaintColor(@ColorInt int maskPaintColor) {

        mainOperate.setMaskPaintColor(maskPaintColor);
    }

    /**
     * 设置画笔粗细
     *
     * @param maskPaintWidth 画笔粗细
     */
    public void setMaskPaintWidth(int maskPaintWidth) {

        mainOperate.setMaskPaintWidth(maskPaintWidth);
    }


    /**
     * 设置操作类型
     *
     * @param operateMode 操作类型
     */
    public void setOperateMode(int operateMode) {
        // Updates the mode, then selects only the operation current in the new mode and redraws.
        setOperateModeInternal(this.operateMode, operateMode);
    }

    private void setOperateModeInternal(int oldMode, int operateMode) {

        this.operateMode = operateMode;

        refreshSelection();

        invalidate();

    }



    @Override
    public boolean performClick() {

        // Called from onTouchEvent on ACTION_UP so click listeners and accessibility services see
        // the tap.
        return super.performClick();
    }

    @Override
    public int getOriginalWidth() {
        // Requires a drawable to be set; operations use these to learn the original image size.
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getOriginalHeight() {

        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public Context getHostContext() {

        return getContext();
    }

    /**
     * Forwards to the main MaterialSelection, which must be its type.
     */
    public void setHasChanged(boolean hasChanged) {

        ((MaterialSelection) mainOperate).setHasChanged(hasChanged);
    }

    public boolean hasChanged() {
        return ((MaterialSelection) mainOperate).hasChanged();
    }

}
