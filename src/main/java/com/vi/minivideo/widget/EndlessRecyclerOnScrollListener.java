/*
 * A scroll listener that, whenever scrolling settles, finds the last visible adapter position for
 * grid, staggered-grid or linear layout managers and calls onLoadMore when that position is within
 * the threshold of the end. The listener must also be enabled and not loading, and the list must
 * show at least one child.
 */
package com.vi.minivideo.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滚动到底部时加载更多
 *
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * 是否可用
     */
    private boolean enabled;

    /**
     * 距离底部触发加载的条目阈值
     */
    private int visibleThreshold;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * 当前是否为加载中
     */
    private boolean loading;

    /**
     * 获得最大值
     */
    private int findMax(int[] arr) {
        // Starts from the first element, so the array must not be empty.
        int max = arr[0];
        for (int value : arr) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checking only when scrolling stops means one fling leads to at most one check.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            layoutManager = recyclerView.getLayoutManager();
            int lastVisibleItem;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                int[] lastPositions = new int[spanCount];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                // Each span reports its own last visible item, and the largest is the last on
                // screen overall; spans reporting [10, 12] give 12.
                lastVisibleItem = findMax(lastPositions);
            } else {
                // Any other manager type reaches this cast, so only linear-based managers are
                // supported here.
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            int totalItemCount = layoutManager.getItemCount();
            // With 20 items and a threshold of 2, a load starts once the last visible position is
            // 18 or more; zero children blocks loading on an empty list.
            boolean shouldLoadMore = layoutManager.getChildCount() > 0 && lastVisibleItem >= totalItemCount - visibleThreshold
                    && totalItemCount >= layoutManager.getChildCount() && !loading && enabled;
            if (shouldLoadMore) {
                onLoadMore();
            }
        }
    }

    /**
     * 加载更多
     */
    public abstract void onLoadMore();
}
