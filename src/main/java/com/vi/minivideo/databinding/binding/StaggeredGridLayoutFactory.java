/*
 * Creates a StaggeredGridLayoutManager from spanCount and orientation and installs it on the
 * RecyclerView. It sets fixed size and no nested scrolling, and unlike the other factories it sets
 * nothing about smooth scrollbars.
 */
package com.vi.minivideo.databinding.binding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class StaggeredGridLayoutFactory implements LayoutManagers.LayoutManagerFactory {
    /**
     * Both values are read only when create runs.
     */
    int spanCount;
    int orientation;

    @Override
    public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        return gridLayoutManager;
    }
}
