/*
 * Extends ListView with a load-more mechanism driven by a BiOnScrollListener, and can mirror load
 * state to an optional IDataLoadDisplayer. The list hands itself to the scroll listener as a
 * back-reference. On each scroll state change, the listener asks the list for its
 * OnLoadMoreListener to decide whether to call loadMore. The showLoading, showLoadComplete,
 * showNoMore and showError methods first update the listener's loading and hasMore flags, which
 * gate further loadMore calls, then forward the same state to the displayer. Either of the two may
 * be null, and each call checks before use.
 */
package com.belvoza.biger;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class BiBaseListView extends ListView {

    /**
     * 数据加载状态的显示接口
     */
    public interface IDataLoadDisplayer{
        void showDataLoading();//显示正在加载状态
        void showDataLoadComplete();
        void showDataNoMore();//显示已经全部加载完毕
        void showDataError(String message);
        void setErrorClickListener(View.OnClickListener listener);
    }
    //加载更多监听
    protected OnLoadMoreListener loadMoreListener;
    private BiOnScrollListener scrollListener;
    protected IDataLoadDisplayer dataLoadDisplayer;
    /**
     * Kept here so it survives replacing the listener; every listener attached or created is given
     * this value, which overrides the listener's own default of 1.
     */
    private int loadMoreOffset = 3;

    public BiBaseListView(Context context) {
        this(context, null);
    }

    public BiBaseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Below API 23 (Android M) over-scroll is turned off; from M on the inherited mode is
        // kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }
    /**
     * Needs scrollListener to be non-null; the back-reference set first lets the listener read
     * this list's adapter and load-more listener.
     */
    private void attachScrollListener(){
        scrollListener.setListView(this);
        this.setOnScrollListener(scrollListener);
    }
    /**
     * Resets the listener to loading false and hasMore true, so a later scroll near the end can
     * call loadMore again after the error.
     */
    public void showError(String message) {
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showDataError(message);
        }
    }

    public void showLoadComplete() {
        if (scrollListener != null) {
            scrollListener.onLoadComplete();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showDataLoadComplete();
        }
    }

    public void showLoading() {
        if (scrollListener != null) {
            scrollListener.onLoading();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showDataLoading();
        }
    }

    public void showNoMore() {
        if (scrollListener != null) {
            scrollListener.onNoMore();
        }
        if (dataLoadDisplayer != null) {
            dataLoadDisplayer.showDataNoMore();
        }
    }
    /**
     * A new listener starts with its own loading and hasMore flags, not the old one's. Passing
     * null detaches scrolling entirely, so loadMore stops firing until setOnLoadMoreListener
     * creates a fresh listener.
     */
    public void setBiOnScrollListener(BiOnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
        if (onScrollListener != null) {
            scrollListener.setLoadMoreOffset(loadMoreOffset);
            attachScrollListener();
        } else {
            this.setOnScrollListener(null);
        }
    }
    public void setLoadMoreOffset(int loadMoreOffset) {
        this.loadMoreOffset = loadMoreOffset;
        if (scrollListener != null) {
            scrollListener.setLoadMoreOffset(loadMoreOffset);
        }
    }
    /**
     * If no scroll listener exists, a no-op one is created and attached, because loadMore is only
     * triggered from the scroll listener's state-change handling.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        if (scrollListener == null) {
            scrollListener = createScrollListener();
            attachScrollListener();
        }
        scrollListener.setLoadMoreOffset(loadMoreOffset);
    }

    private BiOnScrollListener createScrollListener() {
        BiOnScrollListener listener = new BiOnScrollListener() {
            @Override
            public void onItemsScrolled(AbsListView listView, int firstVisible, int visibleCount, int totalCount) {
            }

            @Override
            public void onScrollStateChange(AbsListView listView, int scrollState) {
            }
        };
        return listener;
    }

    public int getCurrScrollY() {
        return computeVerticalScrollOffset();
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    //更多数据的回调接口
    public interface OnLoadMoreListener {
        //在加载更多的时候调用
        void loadMore();
    }



    public void setDataLoadDisplayer(IDataLoadDisplayer dataLoadDisplayer) {
        this.dataLoadDisplayer = dataLoadDisplayer;
    }
}
