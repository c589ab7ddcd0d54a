package com.ixvera.bimodule.resourceselector.resource.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid; the first headerCount items get none, and the space
 * above the first row and below the last can be switched off.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int headerCount;
    private boolean topEnabled = true;
    private boolean bottomEnabled = true;

    public GridItemDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    public void setTopEnabled(boolean enabled) {
        topEnabled = enabled;
    }

    public void setBottomEnabled(boolean enabled) {
        bottomEnabled = enabled;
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
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = firstRow && !topEnabled ? 0 : spacing / 2;
        outRect.bottom = lastRow && !bottomEnabled ? 0 : spacing / 2;
    }
}
