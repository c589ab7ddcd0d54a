package com.dralavo.davinci.editor.segment;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分割操作基类
 */
@SuppressWarnings("unused")
public abstract class BaseSegmentOperate {

    /**
     * 分割操作时的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState {
    }

    /**
     * 获取选择状态
     */
    @SelectedState
    public int getSelectedState() {
        // Default 0; the host treats 0 as "not selected", so subclasses return non-zero only while
        // a selection exists.
        return 0;
    }


    /**
     * 用于记录选择动画路径的回调
     */
    public interface OnAnimateProcessorListener {
        /**
         * @return 记录的路径id
         */
        int onAddAnimate(float x1, float y1, float x2, float y2);

        /**
         * Takes the id that onAddAnimate returned.
         */
        void onRemoveAnimate(int index);
    }

    /**
     * 用于多个选择块手指按住的点
     */
    public interface OnAnchorProcessorListener {
        /**
         * @return 记录选择块手指点的id
         */
        int addAnchor(float x, float y);

        /**
         * Takes the id that addAnchor returned.
         */
        void removeAnchor(int index);
    }

    public interface OnSelectedStateListener {
        /**
         * 选择状态改变的回调
         */
        void onStateChanged(@SelectedState int state);
    }

    /**
     * The host supplies the current image matrix, the drawable's original size and a Context to
     * subclasses.
     */
    public BaseSegmentOperate(ISegmentHost host) {
        this.host = host;
    }

    /**
     * 重置当前操作
     */
    public abstract void reset();

    /**
     * 结束当前操作
     */
    public abstract void finish();

    /**
     * Reports whether the operation has a step that undo can reverse.
     */
    public abstract boolean canUndo();

    public abstract boolean canRedo();

    /**
     * 持久化部分状态
     */
    public abstract void saveState(Bundle outState);

    /**
     * 恢复 {@link #saveState(Bundle)} 中的状态
     */
    public abstract void restoreState(Bundle savedInstanceState);

    /**
     * 自行绘制内容 ,传入的Canvas是经过矩阵变换后的
     */
    public abstract void draw(Canvas canvas);

    /**
     * 界面尺寸版本改变后的处理
     *
     * @param w    新的宽
     * @param h    新的高
     * @param oldw 旧的宽
     * @param oldh 旧的高
     */
    public void onViewSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * 响应触摸事件
     *
     * @param mappedX 触摸点映射到矩阵后的X坐标
     * @param mappedY 触摸点映射到矩阵后的Y坐标
     */
    public abstract void onTouch(MotionEvent ev, float mappedX, float mappedY);

    ISegmentHost host;

    /**
     * One buffer serves every getScaleX call on this instance, so calls must not overlap across
     * threads.
     */
    private float[] matrixValues = new float[9];

    /**
     * Index 0 is Matrix.MSCALE_X. It equals the real scale only while the matrix has no rotation
     * or skew.
     */
    public final float getScaleX(Matrix matrix) {
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    /**
     * 设置/取消选择模式
     */
    public abstract void setSelected(boolean selected);

    /**
     * 设置遮罩模式
     *
     * @param maskMode true 是
     */
    public void setMaskMode(boolean maskMode) {

    }

    /**
     * 设置绘图能力是的画笔颜色
     *
     * @param maskPaintColor 画笔颜色
     */
    public void setMaskPaintColor(int maskPaintColor) {

    }

    /**
     * 设置绘图能力是的画笔粗细
     *
     * @param maskPaintWidth 画笔粗细
     */
    public void setMaskPaintWidth(int maskPaintWidth) {

    }


}
