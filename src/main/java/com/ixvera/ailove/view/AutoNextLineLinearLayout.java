/*
 * Arranges children left to right in rows and moves a child to a new row when the running width
 * reaches the width from the measure spec. onMeasure measures each child unconstrained, works out
 * its box and caches it in childBounds keyed by the child view. onLayout only places children at
 * those cached boxes, so a measure pass must run before layout for any child to be positioned.
 * Both gaps come from horizontalSpacing and verticalSpacing, and each is passed through
 * DensityUtil2.dp2px before use.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil2;

import java.util.Hashtable;

public class AutoNextLineLinearLayout extends LinearLayout {

    /**
     * Boxes from the latest onMeasure, in this layout's own coordinates; onLayout skips any child
     * with no entry here.
     */
    private Hashtable<View, ChildBounds> childBounds = new Hashtable<View, ChildBounds>();

    private int verticalSpacing = 0;
    private int horizontalSpacing = 10;
    private Context context;
    public AutoNextLineLinearLayout(Context context) {
        this(context, null);
    }

    public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoNextLineLinearLayout);
        // Index 1 of the styleable array sets the vertical gap and index 0 sets the horizontal
        // gap; an absent attribute keeps the field defaults of 0 and 10.
        verticalSpacing = a.getInt(1, verticalSpacing);
        horizontalSpacing = a.getInt(0, horizontalSpacing);
        a.recycle();
    }

    /**
     * Left edge of the child at position index in its row, where lineBreak is that child's
     * absolute index. It adds each earlier row child's width plus the horizontal spacing gap. Example:
     * widths 40 and 60 px, gap 20 px, padding 0 gives 0+40+20+60+20 = 140 for the third child.
     */
    public int getChildLeft(int index, int lineBreak) {
        if (index > 0) {
            return getChildLeft(index - 1, lineBreak - 1) + getChildAt(lineBreak - 1).getMeasuredWidth() + DensityUtil2.dp2px(context, horizontalSpacing);
        }
        return getPaddingLeft();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ChildBounds childBounds = this.childBounds.get(child);
            // A child this layout has not measured has no box and is not laid out by this pass.
            if (childBounds != null) {
                child.layout(childBounds.left, childBounds.top, childBounds.right, childBounds.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever its mode, and it is also reported as the measured width.
        int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int currentX = 0;
        // The first row starts 10 (through dp2px) below the top edge rather than at getPaddingTop.
        int currentY = DensityUtil2.dp2px(context, 10.0);
        int maxY = 0;
        int rowHeight = 0;
        int lineBreak = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Passing 0 for both specs means UNSPECIFIED, so each child reports its natural size
            // whatever this layout's width is.
            child.measure(0, 0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            // currentX includes the gap after this child, so the wrap test counts it: with width
            // 200, gap 20 and children 80 wide, it is 100 after the first child and 200 after the
            // second, which wraps the second child.
            currentX += w + DensityUtil2.dp2px(context, horizontalSpacing);
            // The position within the row is i - lineBreak; continuing the example, the third
            // child gets getChildLeft(1, 2) = paddingLeft + 80 + 20 = 100.
            int left = getChildLeft(i - lineBreak, i);
            int right = left + child.getMeasuredWidth();
            // On a wrap the child starts the new row at x 0. The next row begins below the tallest
            // child of the finished row plus the vertical gap, and currentX restarts at this
            // child's width without its gap.
            if (currentX >= myWidth) {
                lineBreak = i;
                currentX = child.getMeasuredWidth();
                currentY += DensityUtil2.dp2px(context, verticalSpacing) + rowHeight;
                rowHeight = 0;
                left = 0;
                right = left + child.getMeasuredWidth();
            }

            // The measured height is the lowest child bottom. With no children it is 0.
            rowHeight = Math.max(rowHeight, h);
            int bottom = currentY + child.getMeasuredHeight();
            maxY = Math.max(maxY, bottom);
            childBounds.put(child, new ChildBounds(left, currentY, right, bottom));
        }
        setMeasuredDimension(myWidth, maxY);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get 0 by 0 params; onMeasure never reads them, because it
        // measures each child with fixed specs.
        return new LinearLayout.LayoutParams(0, 0);
    }

    /**
     * Holds one child's left, top, right and bottom edges in pixels, as computed by onMeasure.
     */
    private class ChildBounds {

        int left;
        int top;
        int right;
        int bottom;

        ChildBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
