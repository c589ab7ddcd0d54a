package com.vi.minivideo.widget.refreshlayout.header;

import android.view.View;

/**
 * The "pull to refresh" header of a refresh layout: its view, its states and the sizes that drive
 * it.
 */
public interface VHHeaderView {
    View getView();

    int getRefreshingSize();

    int getDistanceToStartRefresh();

    void onScroll(float scroll);

    void startRefresh();

    void stopRefresh();
}
