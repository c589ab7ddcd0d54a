/*
 * Creates a GridLayoutManager with spanCount spans and installs it on the given RecyclerView. It
 * then marks the view fixed-size and turns its nested scrolling off.
 */
package com.vi.minivideo.databinding.binding;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class GridLayoutFactory implements LayoutManagers.LayoutManagerFactory {

    /**
     * Read only when create runs, so it must be set before then.
     */
    int spanCount;

    @Override
    public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        return gridLayoutManager;
    }
}
