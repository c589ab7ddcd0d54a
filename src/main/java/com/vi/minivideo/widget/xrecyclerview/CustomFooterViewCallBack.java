package com.vi.minivideo.widget.xrecyclerview;

import android.view.View;

/**
 * Drives a custom load-more footer of XRecyclerView.
 */
public interface CustomFooterViewCallBack {
    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}
