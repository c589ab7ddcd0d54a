/*
 * Draws a themed divider drawable between RecyclerView items and reserves space for it. The
 * drawable is loaded lazily from the theme's listDivider attribute by whichever callback runs
 * first. getItemOffsets reserves room below or to the right of each item, and onDraw paints the
 * divider into that room, choosing the vertical or horizontal path from the orientation field.
 */
package com.ixvera.ailove.view;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    protected static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;
    private boolean showFirstDivider;

    private void loadDivider(RecyclerView parent) {
        // Loaded only once, and later calls reuse the cached drawable, so a theme change after the
        // first call is not picked up.
        if (divider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }

    /**
     * Each divider fills the parent's height inside its top and bottom padding. It starts just
     * past the child's right margin and is as wide as the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        loadDivider(parent);
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Each divider spans the parent's width inside its left and right padding and sits just below
     * the child's bottom margin.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        loadDivider(parent);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView v = new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom;
            // Matches getItemOffsets: adapter item 0 gets zero-height bounds unless showFirstDivider
            // is set, so nothing is drawn below it.
            if (parent.getChildAdapterPosition(child) == 0 && !showFirstDivider) {
                bottom = top;
            } else {
                bottom = top + divider.getIntrinsicHeight();
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        loadDivider(parent);
        // Only LinearLayoutManager.VERTICAL selects the vertical branch. Any other value,
        // including the field's default of 0, takes the horizontal branch.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only a bottom offset is set here. Item 0 gets no offset from this method unless
            // showFirstDivider is true.
            if ((itemPosition == 0 && showFirstDivider) || (itemPosition != 0)) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());//这里的set是设置每个item的偏移量
            }

        } else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);//这里的set是设置每个item的偏移量
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Item decorations draw in onDraw before the item views, so dividers sit underneath any
        // child content that overlaps them.
        if (orientation == LinearLayoutManager.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }
}
