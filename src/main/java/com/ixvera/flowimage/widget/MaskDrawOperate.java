/*
 * Lets the user paint and erase a mask over an image by touch, and renders it both on screen and
 * as an exported two-tone bitmap. Touch events run startStroke, continueStroke and endStroke,
 * which build the shared currentPath and copy it into maskList when the stroke ends. Undo and redo
 * move the last entry between maskList and redoList, and each new stroke empties redoList.
 * drawMasks is the single renderer: draw calls it with tinted colors, and createMaskBitmap calls
 * it with white on black. A bitmap given to setSourceBitmap is recorded as a marker entry in the
 * same list, so it takes part in undo and redo.
 */
package com.ixvera.flowimage.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ixvera.flowimage.util.BitmapUtils;

import java.util.ArrayList;

/**
 * <p>描述：蒙版绘制操作 </p>
 * <p>该类实现了基于蒙版的编辑和绘制功能，包括：
 * 1. 绘制和擦除蒙版
 * 2. 撤销和重做操作
 * 3. 设置蒙版颜色和绘制宽度
 * 4. 生成蒙版位图
 * 5. 处理触摸事件进行交互
 * </p>
 */
public class MaskDrawOperate extends BaseOperate {
    // 蒙版相关对象
    private Bitmap maskBitmap;

    // 离屏幕的点位置，当不需要显示光标时使用
    private static final PointF offscreenPoint = new PointF(-999, -999);

    // 蒙版缓存位图
    private Bitmap maskCacheBitmap;
    
    // 默认前景色（红色半透明）
    private int foregroundColor = 0x88AA0000;
    
    // 默认背景色（红色，更透明）
    private int backgroundColor = 0x44AA0000;
    
    // 使用SRC模式的绘制模式（直接覆盖已有内容）
    private final Xfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    
    // 使用DST_OUT模式的绘制模式（擦除已有内容）
    private final Xfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    // 默认笔宽
    private float paintWidth;
    
    // 光标圆圈的描边宽度
    private float cursorStrokeWidth;
    
    // 当前光标点
    private PointF cursorPoint;

    // 当前是否位于绘制状态
    private boolean isDrawing = false;

    // 当前是否为擦除模式
    private boolean isEraseMode = false;

    // 当前启用的是前景还是后景
    private boolean isForeground = true;

    // 画笔对象
    private Paint strokePaint;
    
    // 蒙版绘制画笔
    private Paint maskPaint;
    
    // 裁剪矩形区域
    final RectF clipRect = new RectF();
    
    // 标记蒙版是否已被修改
    private boolean dirty = false;

    // 用于绘制的源和目标矩形
    private final Rect srcRect = new Rect();
    /**
     * Both rects are reused on each bitmap draw. srcRect spans the whole bitmap and dstRect the
     * host's original image size, so the bitmap is stretched to fit the image.
     */
    private final Rect dstRect = new Rect();

    // 当前绘制的路径
    private MaskBean currentPath = new MaskBean();
    
    // 已完成的蒙版路径列表
    private ArrayList<MaskBean> maskList = new ArrayList<>();
    
    // 用于重做操作的路径列表
    private ArrayList<MaskBean> redoList = new ArrayList<>();

    /**
     * 构造函数
     * @param host 操作主体
     */
    MaskDrawOperate(IHost host) {
        super(host);
        // Sizes are given in density-independent units: at density 3 the brush is 90 px wide and
        // the cursor outline is 2.1 px.
        float density = host.getHostContext().getResources().getDisplayMetrics().density;
        paintWidth = 30 * density;
        cursorStrokeWidth = 0.7f * density;

        cursorPoint = new PointF();
        cursorPoint.set(offscreenPoint);

        // 初始化画笔
        strokePaint = new Paint();
        // strokePaint is shared by every stroke and by the cursor circle, so drawMasks sets its
        // color, transfer mode and width before each use; the values set here are only starting
        // points.
        strokePaint.setColor(foregroundColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(paintWidth);
        strokePaint.setPathEffect(new CornerPathEffect(5));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);

        // 初始化蒙版绘制画笔
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * 开始绘制蒙版
     * @param touchX 触摸点X坐标
     * @param touchY 触摸点Y坐标
     */
    private void startStroke(float touchX, float touchY) {
        // The erase flag is taken when the stroke starts, so switching erase mode mid-stroke does
        // not change a stroke in progress.
        currentPath.isErase = isEraseMode;
        currentPath.reset();
        currentPath.moveTo(touchX, touchY);
        // The zero-length segment gives the path content even when no move event follows.
        currentPath.lineTo(touchX, touchY);
        // 设置笔的宽度，需要除以当前缩放比例以适应不同缩放级别
        currentPath.paintWidth = (1 / super.getScale(host.getCurrentMatrix())) * paintWidth;
        cursorPoint.set(touchX, touchY);
        isDrawing = true;
        invalidateView();
    }

    /**
     * 继续绘制蒙版
     * @param touchX 触摸点X坐标
     * @param touchY 触摸点Y坐标
     */
    private void continueStroke(float touchX, float touchY) {
        // A move without a preceding down event leaves isDrawing false and is ignored.
        if (isDrawing) {
            currentPath.lineTo(touchX, touchY);
            cursorPoint.set(touchX, touchY);
            dirty = true;
            invalidateView();
        }
    }

    /**
     * 结束绘制蒙版
     * @param touchX 触摸点X坐标
     * @param touchY 触摸点Y坐标
     */
    private void endStroke(float touchX, float touchY) {
        if (isDrawing){
            // 创建当前路径的副本并添加到列表
            MaskBean lastPath = new MaskBean(currentPath);
            maskList.add(lastPath);

            // 清空重做列表
            redoList.clear();

            setDirty(true);
        }
        
        // These resets run even when no stroke was active, so a stray up event still hides the
        // cursor and redraws.
        isDrawing = false;
        currentPath.reset();
        cursorPoint.set(offscreenPoint);
        invalidateView();
    }

    private void clearCanvas(Canvas canvas) {
        if (canvas == null){
            return;
        }
        // Clears every pixel to transparent; a failure is printed rather than thrown.
        try {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws the bitmap marker and the finished strokes in list order, then the stroke in progress
     * and its cursor, so later entries paint over or erase earlier ones. The color parameters let
     * draw and createMaskBitmap share this code with different palettes.
     */
    private void drawMasks(Canvas canvas, boolean clear, int foregroundColor, int backgroundColor, boolean isNeedMaskCache){
        if (canvas == null){
            return;
        }
        if(clear){
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        // Strokes are clipped to the image bounds. The saved count lets the clip be undone before
        // the cursor is drawn, so the cursor is not clipped.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        clipRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
        canvas.clipRect(clipRect);

        // 绘制所有已保存的路径
        for (MaskBean maskPath : maskList) {
            if (maskPath.isMask){
                // 仅将最后一个蒙版作为背景绘制
                int index = maskList.indexOf(maskPath);
                boolean isBottomMask =true;
                for (int i = index + 1; i < maskList.size(); i++){
                    if (maskList.get(i).isMask){
                        isBottomMask = false;
                    }
                }
                if (isBottomMask&&maskBitmap!=null&&!maskBitmap.isRecycled()){
                    srcRect.set(0, 0, maskBitmap.getWidth(),maskBitmap.getHeight());
                    dstRect.set(0, 0, host.getOriginalWidth(), host.getOriginalHeight());
                    // Display passes true and draws the raw bitmap at alpha 0x88 in foreground
                    // mode or 0x00 otherwise. Export passes false and draws the cached copy at
                    // full alpha, falling back to the raw bitmap when no usable cache exists.
                    if (isNeedMaskCache || maskCacheBitmap==null||maskCacheBitmap.isRecycled()){
                        if (isForeground){
                            // 0x88: 53% 不透明度
                            maskPaint.setAlpha(0x88);
                        }else {
                            maskPaint.setAlpha(0x00);
                        }
                        canvas.drawBitmap(maskBitmap, srcRect, dstRect, maskPaint);
                    } else {
                        maskPaint.setAlpha(0xff);
                        canvas.drawBitmap(maskCacheBitmap, srcRect, dstRect, maskPaint);
                    }
                    // Resets alpha so this draw's value does not carry over to the next bitmap
                    // draw.
                    maskPaint.setAlpha(0xff);
                }
            }else {
                // 根据路径是否为擦除操作设置画笔
                if (maskPath.isErase) {
                    // DST_OUT removes existing pixels in proportion to the stroke's alpha, while
                    // SRC replaces pixels with the color, alpha included.
                    strokePaint.setColor(backgroundColor);
                    strokePaint.setXfermode(eraseXfermode);
                } else {
                    strokePaint.setColor(foregroundColor);
                    strokePaint.setXfermode(srcXfermode);
                }
                strokePaint.setStrokeWidth(maskPath.paintWidth);
                // 绘制路径
                canvas.drawPath(maskPath.getPath(), strokePaint);
            }
        }

        // 绘制当前正在编辑的路径
        if (isDrawing) {
            // 根据当前路径是否为擦除操作设置画笔
            if (currentPath.isErase) {
                strokePaint.setColor(backgroundColor);
                strokePaint.setXfermode(eraseXfermode);
            } else {
                strokePaint.setColor(foregroundColor);
                strokePaint.setXfermode(srcXfermode);
            }
            strokePaint.setStrokeWidth(currentPath.paintWidth);
            // 绘制路径
            canvas.drawPath(currentPath.getPath(), strokePaint);

            canvas.restoreToCount(saveCount);

            strokePaint.setColor(Color.WHITE);
            strokePaint.setXfermode(srcXfermode);
            // The cursor outline is divided by the scale like the brush, so it stays thin on
            // screen. Its radius is half the stroke width, so the circle traces the brush edge.
            strokePaint.setStrokeWidth(cursorStrokeWidth / super.getScale(host.getCurrentMatrix()));
            // 绘制光标圆圈
            canvas.drawCircle(cursorPoint.x, cursorPoint.y, currentPath.paintWidth / 2, strokePaint);
        }

        // When no stroke is in progress the clip is restored here instead, so exactly one restore
        // runs per call.
        if (!isDrawing){
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * 取消当前绘制
     * @param touchX 触摸点X坐标
     * @param touchY 触摸点Y坐标
     */
    private void cancelStroke(float touchX, float touchY) {
        // Unlike endStroke, this drops the path without adding it to maskList and leaves redoList
        // as it is.
        isDrawing = false;
        currentPath.reset();
        cursorPoint.set(offscreenPoint);
        invalidateView();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws when there is a stroke, a stroke in progress or a live source bitmap; otherwise it
        // clears the canvas so no stale pixels remain.
        if (
                (maskList.size()>0||isDrawing)||maskBitmap!=null && !maskBitmap.isRecycled()
        ){
            // In background mode strokes paint with backgroundColor. After
            // setNormalColor(0x88AA0000) that is 0x00AA0000, which under SRC leaves the stroked
            // pixels transparent. Opaque black makes erase strokes remove everything they cover.
            int foregroundColor = (isForeground ? this.foregroundColor : backgroundColor);
            drawMasks(canvas,false,foregroundColor,0xff000000,true);
        }else {
            clearCanvas(canvas);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A missing key yields null and keeps the current list. Each restored bean gets
        // restorePathState before the view is redrawn.
        ArrayList<MaskBean> serializable = (ArrayList<MaskBean>)
                savedInstanceState.getSerializable("key_mask_path_list");
        if (serializable != null){
            maskList = serializable;
            for (MaskBean maskBean : maskList) {
                maskBean.restorePathState();
            }
            invalidateView();
        }

        serializable =
                (ArrayList<MaskBean>)
                        savedInstanceState.getSerializable("key_mask_redo_list");
        if (serializable!=null){
            redoList = serializable;
            for (MaskBean maskBean : redoList) {
                maskBean.restorePathState();
            }
            invalidateView();
        }

        // Each setting defaults to its current value, so a missing key changes nothing. Values are
        // applied through setEnabled (foreground), setEditable (erase mode), setSelectedColor
        // (width) and setNormalColor (color).
        boolean yes =
                savedInstanceState.getBoolean(
                        "key_mask_is_foreground", isForeground);
        if (isForeground!=yes){
            setEnabled(yes);
        }

        yes =
                savedInstanceState.getBoolean(
                        "key_mask_is_erase_mode", isEraseMode);
        if (isEraseMode!=yes){
            setEditable(yes);
        }

        float widthRatio =
                savedInstanceState.getFloat(
                        "key_mask_current_paint_width", paintWidth);
        if (paintWidth!=widthRatio){
            // The cast truncates, so a width of 60.5 is restored as 60.
            setSelectedColor((int) widthRatio);
        }

        int colorIndex =
                savedInstanceState.getInt(
                        "key_mask_current_paint_color", foregroundColor);
        if (foregroundColor!=colorIndex){
            setNormalColor(colorIndex);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // These keys must match the ones read in restoreState.
        outState.putSerializable("key_mask_path_list", maskList);
        outState.putSerializable("key_mask_redo_list", redoList);
        outState.putSerializable("key_mask_current_paint_width", paintWidth);
        outState.putSerializable("key_mask_current_paint_color", foregroundColor);
        outState.putSerializable("key_mask_is_erase_mode", isEraseMode);
        outState.putSerializable("key_mask_is_foreground", isForeground);
    }

    @Override
    public void onTouch(MotionEvent currentEvent, float touchX, float touchY, int pointerCount) {
        // Down, move, up and cancel each map to one stroke step; other actions are ignored.
        switch (currentEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(touchX, touchY);
                break;

            case MotionEvent.ACTION_MOVE:
                continueStroke(touchX, touchY);
                break;

            case MotionEvent.ACTION_UP:
                endStroke(touchX, touchY);
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelStroke(touchX, touchY);
                break;

            default:
                break;
        }
    }

    @Override
    public void deleteSelected() {
        // 此方法未实现
    }

    @Override
    public void redo() {
        // Does nothing when the redo list is empty. Otherwise the most recently undone entry,
        // whether a stroke or a bitmap marker, returns to the end of maskList.
        if (redoList.size()>0){
            maskList.add(redoList.remove(redoList.size() - 1));
            invalidateView();
        }
    }

    @Override
    public void setNormalColor(int color) {
        this.foregroundColor = color;
        // 背景色为同色的完全透明版本
        backgroundColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void undo() {
        // Undo can also remove a bitmap marker. The bitmap then stops being drawn, though the
        // field still holds it.
        if (maskList.size()>0){
            redoList.add(maskList.remove(maskList.size() - 1));
            invalidateView();
        }
    }

    public Bitmap createMaskBitmap() {
        // Each call returns a new opaque bitmap at the original image size, filled black. Strokes
        // are then drawn in white and erasures in black. createBitmap throws if the host sizes are
        // not positive.
        Bitmap maskBitmap = Bitmap.createBitmap(
                host.getOriginalWidth(), host.getOriginalHeight(), Bitmap.Config.RGB_565);
        maskBitmap.setHasAlpha(false);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawColor(0xFF000000);

        // Passing false makes the bitmap marker draw from the binarized cache.
        drawMasks(canvas, false, 0xffffffff, 0xff000000, false);
        return maskBitmap;
    }

    @Override
    public long getRedoTime() {
        return -1;
    }

    @Override
    public long getUndoTime() {
        return -1;
    }

    public void setSourceBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        // The cache is rebuilt from every bitmap passed, so the export follows the latest one. A
        // null bitmap leaves no cache, as drawMasks then draws no bitmap.
        maskCacheBitmap = maskBitmap == null ? null : BitmapUtils.binarize(this.maskBitmap, false);
        // The marker places the bitmap in the stroke order and makes it undoable like a stroke.
        MaskBean maskBean = new MaskBean();
        maskBean.isMask = true;
        maskList.add(maskBean);
        setDirty(true);
        invalidateView();
    }

    private void invalidateView() {
        host.invalidate();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean canRedo() {
        return redoList.size() > 0;
    }

    @Override
    public boolean canUndo() {
        return maskList.size() > 0;
    }

    @Override
    public void setEnabled(boolean b) {
        // setEnabled sets foreground mode, which selects the stroke color in draw and the bitmap
        // alpha in drawMasks.
        isForeground = b;
    }

    @Override
    public void setEditable(boolean isEditable) {
        isEraseMode = isEditable;
    }

    @Override
    public void setSelectedColor(int color) {
        // setSelectedColor sets the brush width in raw pixels, without the constructor's density
        // scaling. Only strokes started afterwards use it.
        paintWidth = color;
    }
}
