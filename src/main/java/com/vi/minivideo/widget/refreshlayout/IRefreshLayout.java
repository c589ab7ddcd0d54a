/*
 * Contract for a layout with pull-to-refresh and load-more: callers enable each mode, install
 * header and footer views, and start or finish each operation.
 */
package com.vi.minivideo.widget.refreshlayout;

import com.vi.minivideo.widget.refreshlayout.footer.VHFooterView;
import com.vi.minivideo.widget.refreshlayout.header.VHHeaderView;

public interface IRefreshLayout {
    void finishLoadMore();

    void finishRefresh();

    void setFooterView(VHFooterView footerView);

    void setHeaderView(VHHeaderView headerView);

    void setLoadMoreEnable(boolean enable);

    void setRefreshEnable(boolean enable);

    void startLoadMore();

    void startRefresh();
}
