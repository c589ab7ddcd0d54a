/*
 * Abstract scroll listener that turns scroll state changes into load-more requests for a
 * BiBaseListView. On every state change it calls the subclass hook onScrollStateChange and records
 * the new state. Then, if a list is attached and has an OnLoadMoreListener, it compares the last
 * visible position with the adapter's count. The loading and hasMore flags, normally set through
 * the list's show methods, gate those calls. onScroll only forwards to onItemsScrolled and never
 * triggers loading.
 */
package com.belvoza.biger;

import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class BiOnScrollListener implements AbsListView.OnScrollListener {


    private BiBaseListView listView;
    public enum ScrollState {
        TOUCH_SCROLL,//手指触摸滚动
        FLING,//fling 甩 扔
        IDLE
    }
    //当前滚动状态
    private ScrollState scrollState = ScrollState.IDLE;
    //是否正在加载
    private boolean loading = false;
    //是否还有更多数据
    private boolean hasMore = true;
    private int loadMoreOffset = 1;
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        //滚动状态变化
        onScrollStateChange(listView, scrollState);
        switch (scrollState){
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手触滚动

                setScrollState(ScrollState.TOUCH_SCROLL);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                setScrollState(ScrollState.FLING);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                setScrollState(ScrollState.IDLE);//空闲
                break;


        }
        BiBaseListView.OnLoadMoreListener onLoadMoreListener = findLoadMoreListener();
        if (onLoadMoreListener != null) {
            checkLoadMore(listView.getLastVisiblePosition(), onLoadMoreListener);
        }
    }

    /**
     * Fires when the last visible position falls within loadMoreOffset of the end: with 20 rows
     * and offset 3 the condition is currPosition >= 17. The loading flag is not set here, so it
     * stays false until setLoading(true) or onLoading runs.
     */
    private void checkLoadMore(int currPosition, BiBaseListView.OnLoadMoreListener loadMoreListener) {
        //判断最后可见位置是否已接近末尾，需要加载更多
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalCount = listAdapter.getCount();
            if (!isLoading()
                    && hasMore()
                    && currPosition >= totalCount - getLoadMoreOffset()) {
                //加载更多
                loadMoreListener.loadMore();
            }

        }
    }

    //获取列表的加载更多监听
    private BiBaseListView.OnLoadMoreListener findLoadMoreListener() {
        // Returning null when no list is attached also keeps checkLoadMore from reading the
        // listView field while it is null.
        if(listView != null){
            return listView.getOnLoadMoreListener();

        }
       return null;
    }

    public abstract void onItemsScrolled(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    //滚动加载更多偏移
    private int getLoadMoreOffset() {
        return loadMoreOffset;
    }
    //设置滚动状态
    private void setScrollState(ScrollState scrollState) {
        this.scrollState = scrollState;
    }

    public void onLoadComplete() {
        setHasMore(true);
        setLoading(false);

    }
    /**
     * Entering loading also resets hasMore to true, so a list previously marked as having no more
     * data can load again.
     */
    public void onLoading() {
        setHasMore(true);
        setLoading(true);

    }
    public void onNoMore() {
        setHasMore(false);
        setLoading(false);
    }

    public abstract void onScrollStateChange(AbsListView listView, int scrollState);

    //是否正在加载
    public boolean isLoading() {
        return loading;
    }
    //是否还有更多数据
    public boolean hasMore() {
        return hasMore;
    }
    //设置是否正在加载
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    //设置是否有更多
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setListView(BiBaseListView listView) {
        this.listView = listView;
    }
    public void setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onItemsScrolled(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
