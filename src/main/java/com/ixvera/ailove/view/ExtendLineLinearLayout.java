/*
 * Stacks its children vertically, each stretched to the full screen width, with a 10dp gap above
 * every child. onMeasure computes each child's rectangle and stores it in childBounds, keyed by
 * the child. onLayout only replays those rectangles, so a layout pass depends on an earlier
 * measure that saw the same children.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvera.ailove.utils.DensityUtil2;

import java.util.Hashtable;

public class ExtendLineLinearLayout extends LinearLayout {
    private Context context;
    int childLeft, childTop, childRight;
    int totalHeight;
    Hashtable childBounds = new Hashtable();
    private int spacing = 4;

    public ExtendLineLinearLayout(Context context) {
        this(context, null);
    }

    public ExtendLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 当前布局的子view的总数
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ChildBounds childBound = (ChildBounds) childBounds.get(child);
            if (childBound != null) {
                // A child that has no entry in childBounds, such as one added after the last
                // measure, is logged and not laid out.
                child.layout(childBound.left, childBound.top, childBound.right, childBound.bottom);// 摆放这些子view
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    private class ChildBounds {
        int left, top, right, bottom;// 边距
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 父类的宽
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 当前布局的子view的总数
        int childCount = getChildCount();
        childLeft = 0;
        childRight = 0;
        // The first child starts 10dp from the top. From then on, totalHeight tracks the bottom
        // edge of the last child placed.
        childTop = DensityUtil2.dpToPx(context, 10.0);
        totalHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes its own desired size
            // regardless of this layout's width or the child's layout params.
            child.measure(0, 0);
            int childHeight = child.getMeasuredHeight();

            ChildBounds cb = new ChildBounds();
            childLeft = 0;
            // Child bounds use the screen width rather than mWidth, so a child can extend past a
            // parent that is narrower than the screen.
            childRight = DensityUtil2.getScreenWidth(context);
            if (i != 0) {
                // Each later child starts 10dp below the previous child's bottom. With 10dp =
                // 30px and heights 50 then 80, the second child's top is 30 + 50 + 30 = 110.
                childTop = totalHeight + DensityUtil2.dpToPx(context, 10.0);
            }
            totalHeight = childTop + child.getMeasuredHeight();
            cb.left = childLeft;
            cb.top = childTop;
            cb.right = childRight;
            cb.bottom = totalHeight;
            childBounds.put(child, cb);
        }
        // The measured height is the last child's bottom, with no bottom padding or trailing gap.
        // With no children it is 0.
        setMeasuredDimension(mWidth, totalHeight);
    }


    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }

}
