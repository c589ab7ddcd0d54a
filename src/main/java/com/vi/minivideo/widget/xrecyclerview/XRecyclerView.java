package com.vi.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks for the next page when it comes to rest on its last item, until told
 * there is no more. The footer view is driven through its callback.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private View footView;
    private CustomFooterViewCallBack footerCallback;
    private boolean loadingMore;
    private boolean noMore;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFootView(View view, CustomFooterViewCallBack callback) {
        footView = view;
        footerCallback = callback;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footView != null && footerCallback != null) {
            footerCallback.onLoadMoreComplete(footView);
        }
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        if (footView != null && footerCallback != null) {
            footerCallback.onSetNoMore(footView, noMore);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || noMore) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return;
        }
        View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (last != null && getChildAdapterPosition(last) >= adapter.getItemCount() - 1) {
            loadingMore = true;
            if (footView != null && footerCallback != null) {
                footerCallback.onLoadingMore(footView);
            }
            loadingListener.onLoadMore();
        }
    }
}
