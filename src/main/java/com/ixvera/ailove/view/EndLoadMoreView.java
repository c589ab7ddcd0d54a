package com.ixvera.ailove.view;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ixvera.ailove.R;

/**
 * Load-more row whose end state shows a text of the list's own ("all loaded").
 */
public class EndLoadMoreView extends LoadMoreView {
    private String endText;

    public void setEndText(String endText) {
        this.endText = endText;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        if (endText != null) {
            holder.setText(R.id.load_more_end_tv, endText);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.end_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_tv;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail_tv;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end_tv;
    }
}
