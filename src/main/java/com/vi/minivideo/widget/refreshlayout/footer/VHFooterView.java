package com.vi.minivideo.widget.refreshlayout.footer;

import android.view.View;

/**
 * The "load more" footer of a refresh layout: its view, its states and the sizes that drive it.
 */
public interface VHFooterView {
    View getView();

    void showNoMore();

    void showLoading();

    int getLoadingSize();

    int getDistanceToStartLoadMore();

    int autoLoadOnEndSize();

    int getMaxSize();

    void onScroll(float scroll);
}
