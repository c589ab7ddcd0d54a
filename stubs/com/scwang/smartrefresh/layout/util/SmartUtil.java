// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): its default scroll
// boundary rules, looking through the child view under the touch point.
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public class SmartUtil {

    /** True when the content, or the child under touch, is scrolled to its top. */
    public static boolean canRefresh(View targetView, PointF touch) {
        if (targetView.canScrollVertically(-1) && targetView.getVisibility() == View.VISIBLE) {
            return false;
        }
        View child = childUnder(targetView, touch);
        if (child != null) {
            PointF point = new PointF(touch.x - child.getLeft(), touch.y - child.getTop());
            return canRefresh(child, point);
        }
        return true;
    }

    /** True when the content, or the child under touch, is scrolled to its bottom. */
    public static boolean canLoadMore(View targetView, PointF touch, boolean contentFull) {
        if (targetView.canScrollVertically(1) && targetView.getVisibility() == View.VISIBLE) {
            return false;
        }
        View child = childUnder(targetView, touch);
        if (child != null) {
            PointF point = new PointF(touch.x - child.getLeft(), touch.y - child.getTop());
            return canLoadMore(child, point, contentFull);
        }
        return contentFull || targetView.canScrollVertically(-1);
    }

    private static View childUnder(View view, PointF touch) {
        if (!(view instanceof ViewGroup) || touch == null) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && touch.x >= child.getLeft() && touch.x < child.getRight()
                    && touch.y >= child.getTop() && touch.y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
