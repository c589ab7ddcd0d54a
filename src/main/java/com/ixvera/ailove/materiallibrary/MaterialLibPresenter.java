/*
 * Loads one category's material list page by page over HttpMaster and pushes the results into
 * MaterialLibView. loadMaterialList sends a request whose callback sorts each result by where it
 * came from (cache or network) and by whether the LoadType counts as load-more. It then hands off
 * to applyList, finishLoading, handleEmptyResult or handleInvalidData. Paging state (nextPage,
 * currentPage, totalPageCount, totalCount) moves forward only on a non-empty network success and
 * is reset on first-page failures. getPreviewData copies that state out, and onDestroy cancels the
 * last request.
 */
package com.ixvera.ailove.materiallibrary;

import android.text.TextUtils;

import com.yy.mobile.util.FP;
import com.vi.network.LoadType;
import com.vi.network.http.HttpMaster;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.TuKuDetailRsp;
import com.ixvera.ailove.materiallibrary.bean.MorePreviewData;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;

import java.util.ArrayList;
import java.util.List;

import error.HttpError2;
import logging.Logger;
import mvp.BasePresenter;
import request.TuKuDetailRequest;
import common.AppStrings;

/**
 * 素材库Presenter对象
 */

public class MaterialLibPresenter extends BasePresenter<MaterialLibView> {
    /**
     * Tag of the latest request, -1 before any is sent; each call overwrites it, so onDestroy can
     * cancel only the most recent one.
     */
    private long requestTag = -1;
    /**
     * Starts at Integer.MAX_VALUE so the page limit check in loadMaterialList cannot stop anything
     * until the server has reported a real page count; the reset paths restore this value.
     */
    private int totalPageCount = Integer.MAX_VALUE;
    private int totalCount = 0;

    private int currentPage = 1;
    /**
     * Page to ask for next; a successful network load of page 3 sets it to 4, and setNextPage can
     * override it from outside.
     */
    private int nextPage = 1;
    private int lastPage = -1;
    /**
     * 正在加载数据标志位
     */
    private boolean loading;

    /**
     * Category reported by getPreviewData; loadMaterialList uses its own category argument, not
     * this field.
     */
    private String category;

    /**
     * Returns a fresh snapshot of the paging state; keyword is left null.
     */
    public MorePreviewData getPreviewData() {
        MorePreviewData previewData = new MorePreviewData();
        previewData.category = category;
        previewData.nextPage = nextPage;
        previewData.totalPageCount = totalPageCount;
        previewData.totalCount = totalCount;
        return previewData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by tag; the callbacks also return early on isDestroyed in case a response still
        // arrives.
        HttpMaster.INSTANCE.cancel(requestTag);
    }

    /**
     * An empty or null category only ends the refresh indicator and sends no request.
     */
    public void loadMaterialList(final LoadType type, final int page, String category) {
        if (TextUtils.isEmpty(category)) {
            getView().refreshComplete();
            return;
        }

        // With totalPageCount 5, asking for page 6 ends load-more at once with no request.
        if (page > totalPageCount){
            getView().loadMoreEnd(true);
            return;
        }
        boolean isMore = page > 1;
        // The loading status is set only for a first-page load that is not a pull-down, and only
        // when a view is attached.
        if (!isMore && type != LoadType.PULL_DOWN && getView() != null) {
            getView().setMultiStatus(1);
        }

        TuKuDetailRequest request = new TuKuDetailRequest(page, category);
        // Page 1 may get a cached answer first and then the network one, so both arrive through
        // onSuccess; later pages come from the network only.
        CachePolicy cachePolicy = page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestTag = HttpMaster.INSTANCE.request(request, cachePolicy, new ProtocolCallback<TuKuDetailRsp>() {
            @Override
            public void onSuccess(DataFrom dataFrom, TuKuDetailRsp data) {
                if (isDestroyed()) {
                    return;
                }

                // A cached result only shows its list; ending the indicator and moving the paging
                // state are left to the network answer.
                if (dataFrom == DataFrom.Cache) {
                    if (data != null && !FP.empty(data.list)) {
                        applyList(data.list, isLoadMoreType(type));
                    }
                } else if (dataFrom == DataFrom.Net) {
                    MaterialLibPresenter.this.loading = false;
                    if (data == null) {
                        //服务器返回数据非法
                        handleInvalidData(isLoadMoreType(type));
                    } else if (!FP.empty(data.list)) {
                        applyList(data.list, isLoadMoreType(type));
                        finishLoading(isLoadMoreType(type));
                        // The paging state changes only here, after the page's items have been
                        // handed to the view.
                        nextPage = page + 1;
                        currentPage = page;
                        totalPageCount = data.totalPageCount;
                        totalCount = data.totalCount;
                    } else {//返回为成功,数据列表为空
                        // Passing null makes applyList send an empty list, so a refresh clears the
                        // old items before the empty state is shown.
                        applyList(null, isLoadMoreType(type));
                        handleEmptyResult(isLoadMoreType(type));
                    }
                }

            }

            @Override
            public void onFail(DataFrom dataFrom, HttpError2 error) {
                if (isDestroyed()) {
                    return;
                }

                // The indicator is stopped on any failure, cached or network; the steps after this
                // run only for network failures.
                if (isLoadMoreType(type)) {
                    getView().loadMoreFail();
                } else {
                    getView().refreshComplete();
                }

                if (dataFrom == DataFrom.Net) {
                    MaterialLibPresenter.this.loading = false;
                    // Code -10001 shows the net-error view and a toast from a string resource; any
                    // other code shows the generic error view and is logged. In both branches only
                    // a refresh resets the totals.
                    if (error.code == -10001) {
                        if (!isLoadMoreType(type)) {
                            getView().showNetErrorView();
                            totalPageCount = Integer.MAX_VALUE;
                            totalCount = 0;
                        }
                        getView().showErrorToast(AppStrings.getString(R.string.str_null_network));
                    } else {
                        if (!isLoadMoreType(type)) {
                            getView().showErrorView(true);
                            totalPageCount = Integer.MAX_VALUE;
                            totalCount = 0;
                        }

                        Logger.log("MaterialLibPresenter", "getMaterialListData error:" + error.toString());
                    }
                }
            }
        });
    }


    /**
     * FIRST_IN and PULL_DOWN count as refreshes; any other value, null included, counts as
     * load-more.
     */
    private boolean isLoadMoreType(LoadType type) {
        boolean isLoadMore = (type != LoadType.FIRST_IN
                && type != LoadType.PULL_DOWN);
        return isLoadMore;
    }

    /**
     * 设置数据
     */
    private void applyList(List<TuKuDetail> data, boolean isLoadMore) {
        // A null list is swapped for an empty one, so the view never receives null.
        if (isLoadMore) {
            getView().addData(data == null ? new ArrayList<TuKuDetail>() : data);
        } else {
            getView().setNewData(data == null ? new ArrayList<TuKuDetail>() : data);
        }
    }

    /**
     * 刷新即将完成
     */
    private void finishLoading(boolean isLoadMore) {
        if (isLoadMore) {
            getView().loadMoreComplete();
        } else {
            getView().refreshComplete();
        }
    }

    /**
     * An empty network page ends load-more; on a refresh it shows the empty view and resets the
     * totals, so a stale page count cannot block the next load.
     */
    private void handleEmptyResult(boolean isLoadMore) {
        if (isLoadMore) {
            getView().loadMoreEnd(true);
        } else {
            getView().refreshComplete();
            getView().showEmptyView(true);
            totalPageCount = Integer.MAX_VALUE;
            totalCount = 0;
        }
    }

    /**
     * 处理非法数据
     */
    private void handleInvalidData(boolean isLoadMore) {
        // Used when the network answer is null; the toast is shown for both refresh and load-more.
        getView().showErrorToast(AppStrings.getString(R.string.load_data_failed_with_data_invaild));
        if (isLoadMore) {
            getView().loadMoreFail();
        } else {
            getView().refreshComplete();
            getView().showErrorView(true);
            totalPageCount = Integer.MAX_VALUE;
            totalCount = 0;
        }
    }

    public String getCategory() {
        return category;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setCategory(String category) {

        this.category = category;
    }
    
    public int getNextPage(){
        return nextPage;
    }
}
