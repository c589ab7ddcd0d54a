package com.dralavo.davinci.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dralavo.davinci.R;

/**
 * Load-more row of the background and sticker lists: a spinner while loading, a retry text on
 * failure and nothing at the end.
 */
public class LoadMoreView2 extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.de_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.de_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.de_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
