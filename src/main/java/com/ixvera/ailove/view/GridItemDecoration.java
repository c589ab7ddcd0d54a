/*
 * Computes per-item spacing for grid and staggered-grid RecyclerViews, skipping the first
 * headerCount positions. getItemOffsets reads the span count from the layout manager, derives each
 * item's column from its position after the headers, and splits horizontalSpacing across the
 * columns. verticalSpacing goes above every row but the first; with includeEdge it goes above the
 * first row and below every row instead.
 */
package com.ixvera.ailove.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * recyclerView的分割线（item装饰）
 */
@Deprecated
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 垂直方向item的间距
     */
    private int verticalSpacing;
    /**
     * 水平方向item的间距
     */
    private int horizontalSpacing;

    /**
     * 设置item装饰是不是要包含边
     */
    private boolean includeEdge = false;
    /**
     * 取前面几个header
     */
    private int headerCount;

    /**
     * 是否从右向左布局，RTL模式
     */
    private boolean isRightToLeft = false;


    public GridItemDecoration(int spacing, int headerCount) {
        this(spacing,spacing, headerCount);
    }

    public GridItemDecoration(int verticalSpacing, int horizontalSpacing, int headerCount) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.headerCount = headerCount;
    }

    public void setRightToLeft(boolean rightToLeft){
        isRightToLeft = rightToLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Header positions get no offsets at all.
        if (position < headerCount) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        // Any other layout manager leaves spanCount at -1, and the item gets no offsets.
        if (spanCount < 0) {
            return;
        }

        // The column assumes every item after the headers fills one span. With 2 headers and 3
        // spans, position 6 is column 1.
        int column = (position - headerCount) % spanCount;
        if (includeEdge) {
            if (position < spanCount + headerCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            if (position >= spanCount + headerCount) {
                outRect.top = verticalSpacing;
            }
        }
        if (isRightToLeft) {
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
        } else {
            // Each column gives up horizontalSpacing*(spanCount-1)/spanCount in total, which keeps
            // the columns equal in width. With 30px and 3 spans, the left/right pairs are 0/20,
            // 10/10 and 20/0, leaving 30px between neighbours.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        }
    }
}
