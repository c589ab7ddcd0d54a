/*
 * Creates a horizontal, non-reversed LinearLayoutManager for the given RecyclerView so items sit
 * in a single row. It installs the manager and sets fixed size with nested scrolling off.
 */
package com.vi.minivideo.databinding.binding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class HorizontalLinearLayoutFactory implements LayoutManagers.LayoutManagerFactory {
    @Override
    public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
        LinearLayoutManager lm = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        lm.setSmoothScrollbarEnabled(true);
        lm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        return lm;
    }
}
