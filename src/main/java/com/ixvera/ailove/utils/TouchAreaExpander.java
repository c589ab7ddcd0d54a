/*
 * Enlarges a view's tappable area by giving its parent a TouchDelegate whose rectangle is the
 * view's hit rect grown on each side by the given dp values after DensityUtil3.dpToPx.
 */
package com.ixvera.ailove.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchAreaExpander {

    /**
     * 扩展View的触摸区域
     * @param view 触摸区域被扩展的View
     * @param left 左
     * @param top 上
     * @param right 右
     * @param bottom 下
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        // Nothing happens when the view has no parent. The work is posted to the parent's queue so
        // getHitRect reads bounds after pending layout. The parent keeps a single TouchDelegate,
        // so expanding two children of the same parent leaves only the later one active.
        final View parent = (View) view.getParent();
        if (parent != null) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    //重新测量只要彼控件可点击区域
                    view.getHitRect(bounds);
                    //上下左右移动指定的位置大小
                    bounds.top -= DensityUtil3.dpToPx(top);
                    bounds.left -= DensityUtil3.dpToPx(left);
                    bounds.right += DensityUtil3.dpToPx(right);
                    bounds.bottom += DensityUtil3.dpToPx(bottom);
                    //将新的可点击区域设置给touchDelegate操作类
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                    parent.setTouchDelegate(touchDelegate);

                }
            });
        }
    }
}
