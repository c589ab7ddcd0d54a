package com.vi.baseui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a grid: half the spacing on each inner side, the full spacing on an
 * outer side unless that side is switched off. The first headerCount items get none.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int headerCount;
    private boolean top = true;
    private boolean bottom = true;
    private boolean left = true;
    private boolean right = true;

    public GridItemDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    public void setTopEnabled(boolean enabled) {
        top = enabled;
    }

    public void setBottomEnabled(boolean enabled) {
        bottom = enabled;
    }

    public void setLeftEnabled(boolean enabled) {
        left = enabled;
    }

    /** the outer spacing on the left and right of the grid */
    public void setDrawHorizontal(boolean draw) {
        left = draw;
        right = draw;
    }

    /** the outer spacing above and below the grid */
    public void setDrawVertical(boolean draw) {
        top = draw;
        bottom = draw;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0 || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        int itemCount = state.getItemCount() - headerCount;
        boolean firstRow = position < spanCount;
        boolean lastRow = position >= (itemCount - 1) / spanCount * spanCount;
        int half = spacing / 2;
        outRect.left = column == 0 ? (left ? spacing : 0) : half;
        outRect.right = column == spanCount - 1 ? (right ? spacing : 0) : half;
        outRect.top = firstRow ? (top ? spacing : 0) : half;
        outRect.bottom = lastRow ? (bottom ? spacing : 0) : half;
    }
}
