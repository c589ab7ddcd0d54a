/*
 * Creates a LinearLayoutManager with the default vertical, non-reversed layout and installs it on
 * the given RecyclerView. It then sets fixed size and turns nested scrolling off.
 */
package com.vi.minivideo.databinding.binding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class VerticalLinearLayoutFactory implements LayoutManagers.LayoutManagerFactory {
    @Override
    public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
        LinearLayoutManager lm = new LinearLayoutManager(recyclerView.getContext());
        lm.setSmoothScrollbarEnabled(true);
        lm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        return lm;
    }
}
