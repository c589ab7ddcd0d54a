package com.vi.baseui.listview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the item views of a list, one view type per position of its table.
 */
public interface ItemBuilder {
    View buildItem(ViewGroup parent, int viewType);

    void clearData();

    int getItemTypeCount();

    Integer getItemViewType(View view);
}
