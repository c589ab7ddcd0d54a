package com.ixvera.flowimage.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Subclasses draw on the host canvas, handle touches, and keep their own undo and redo state.
 */
public abstract class BaseOperate {
    /*选中状态*/
    @IntDef({SelectedState.SELECT, SelectedState.NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState {
        /*只接受一个锚点处于被选择状态*/
        int SELECT = 1;
        // Default state: nothing is selected.
        int NONE = 0;
    }
    /**
     * Reused by getScale so no array is allocated per call. Concurrent calls would share it.
     */
    private float[] matrixValues = new float[9];
    IHost host;


    public BaseOperate(IHost host) {
        this.host = host;
    }


    /**
     * Empty by default. Only subclasses that track view size need to override it.
     */
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {

    }
    /*静态画图*/
    public abstract void draw(Canvas canvas);

    /*设置所有操作内容可用(编辑)*/
    public void setEditable(boolean enabled) {

    }

    /**
     * 设置锚点相关回调
     * @param listener
     */
    public void setAnchorProcessorListener(OnAnchorProcessorListener listener){

    }

    /**
     * 设置动画点相关回调
     * @param listener
     */
    public void setAnimateProcessorListener(OnAnimateProcessorListener listener){

    }

    /**
     * 从保存的State中恢复数据，恢复绘制时调用
     */
    public abstract void restoreState(Bundle bundle);


    /**
     * 保存数据，进入后台时调用
     * @param outState
     */
    public abstract void saveState(Bundle outState);

    /**
     * 配置可用性
     *
     * @param enabled
     */
    public abstract void setEnabled(boolean enabled);

    /**设置锚点普通状态颜色*/
    public void setNormalColor(int color){

    }
    /**设置锚点选中状态颜色*/
    public void setSelectedColor(int color){

    }
    /**
     * @param event           触摸事件
     * @param x
     * @param y               在原始图大小基础上的坐标点
     * @param multiPointerNum 多指模式
     */
    public abstract void onTouch(MotionEvent event, float x, float y, int multiPointerNum);

    /**
     * 撤销
     */
    public abstract void undo();

    /**
     * 重做
     */
    public abstract void redo();

    /**
     * 是否存在可重做操作
     *
     * @return true 存在可重做操作 false 不存在可重做操作
     */
    public abstract boolean canRedo();

    /**
     * 是否存在可撤销操作
     *
     * @return true 存在可撤销操作 false 不存在可撤销操作
     */
    public abstract boolean canUndo();

    /**
     * 获取最近一次可重做时间
     *
     * @return time 若不可重做为-1
     */
    public abstract long getRedoTime();

    /**
     * 获取最近一次可撤销时间
     *
     * @return time 若不可撤销为-1
     */
    public abstract long getUndoTime();

    /**
     * 删除选中的元素
     */
    public void deleteSelected() {

    }

    /**设置锚点状态改变回调*/
    public void setSelectedStateListener(OnSelectedStateListener listener){

    }
    /*操作对象获取当前的缩放值*/
    public final float getScale(Matrix matrix) {
        // Only the X scale is read. Callers treat it as the scale for both axes.
        matrix.getValues(matrixValues);//得到锚点绘制矩阵的所有数值
        return matrixValues[Matrix.MSCALE_X];
    }




    /**
     * 实现监听接口
     */
    public interface OnSelectedStateListener {
        /**
         * 操作状态改变
         *
         * @param state
         */
        void onStateChanged(@SelectedState int state);
    }

    /**
     * 依据用户操作流程 1.锚点添加、移除 2.动画添加、更新、移除
     */

    //锚点相关接口
    public interface OnAnchorProcessorListener{
        /**
         * Coordinates are fractions of the original image size. The returned id is what
         * removeAnchor later receives.
         */
        int addAnchor(float relativeX,float relativeY);
        void removeAnchor(int anchorId);
    }
    public interface OnAnimateProcessorListener{
        int onAddAnimate(float startX,float startY,float endX,float endY);
        void onRemoveAnimate(int animateId);
    }


}
