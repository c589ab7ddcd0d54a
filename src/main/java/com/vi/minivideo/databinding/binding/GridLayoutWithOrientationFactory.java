/*
 * Builds a grid with the same setup as the plain grid factory, but it also passes orientation and
 * reverseLayout. The grid can therefore run horizontally or fill from the far end.
 */
package com.vi.minivideo.databinding.binding;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class GridLayoutWithOrientationFactory implements LayoutManagers.LayoutManagerFactory {

    /**
     * All three fields are read at create time; orientation takes a RecyclerView horizontal or
     * vertical constant.
     */
    int spanCount;
    int orientation;
    boolean reverseLayout;

    @Override
    public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount, orientation, reverseLayout);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        return gridLayoutManager;
    }
}
