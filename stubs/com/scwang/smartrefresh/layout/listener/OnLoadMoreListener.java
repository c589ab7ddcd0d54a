// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): called on a pull up to
// load more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
