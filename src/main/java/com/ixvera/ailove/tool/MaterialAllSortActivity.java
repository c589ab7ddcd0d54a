/*
 * Shows every material category in a pull-to-refresh list, with a category header above it and a
 * load-state footer below. initLayout builds the views and the MaterialSortListAdapter. initData
 * and initListeners use those views, so initLayout has to run first. Both the first load and each
 * pull-down run the header's loadCategories and then loadData. loadData requests with the
 * CACHE_NET policy and uses response.from to tell cached results from network results. Only
 * network results show errors and end the refresh animation.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BiListViewFooter;
import com.ixvera.ailove.entity.ProGetMaterialAllSortListRsp;
import com.ixvera.ailove.entity.ProGetMaterialSortListRsp;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.MaterialAllSortListProto;
import com.ixvera.ailove.tool.view.MaterialAllSortHeaderLayout;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;
import com.belvoza.biger.BiBaseListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MaterialAllSortActivity extends BaseActivity implements View.OnClickListener {

    private BiPtrFrameLayout ptrFrameLayout;
    private BiBaseListView listView;
    private MaterialSortListAdapter adapter;
    private MaterialAllSortHeaderLayout headerLayout;

    /**
     * The loading indicator is dismissed at the start of the callback, so it closes as soon as the
     * first result arrives.
     */
    private void loadData() {
        showLoading();
        MaterialAllSortListProto request = new MaterialAllSortListProto();
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                dismissLoading();
                // A null response returns before refreshComplete, so a pull-to-refresh is not
                // ended in that case.
                if (response == null) {
                    return;
                }
                ProGetMaterialAllSortListRsp data = response.getData(MaterialAllSortListProto.class);
                int code = response.code;
                // Any code at or above CODE_OK counts as success.
                if (code >= ErrorCode.CODE_OK) {
                    if (data != null) {
                        int size = data.size();/// 去除空列表
                        // The loop walks backwards so that removing index i does not shift entries
                        // still to be visited. For example, with size 3 it removes 2 and then 1
                        // and leaves 0. A category whose list is null is kept; only non-null lists
                        // of size zero are dropped.
                        for (int i = size - 1; i >= 0; i--) {
                            ProGetMaterialSortListRsp rsp = data.get(i);
                            if (rsp.list != null && rsp.list.size() <= 0) {
                                data.remove(i);
                            }
                        }
                        // The flag passed is true only for network data.
                        adapter.updateItems(data, (DataFrom.Net == response.from) ? true : false);
                        listView.showLoadComplete();
                    } else {
                        // Null data from the cache is ignored silently; only a network result
                        // shows the no-data error.
                        if (DataFrom.Net == response.from) {
                            ToastHelper.showError(R.string.no_data);
                            listView.showError("数据加载失败~");
                        }
                    }
                } else {
                    if (DataFrom.Net == response.from) {
                        // Without a network the user gets a network toast and message; every other
                        // failure shows the generic load-failed message.
                        if (code == ErrorCode.CODE_NO_NETWORK) {
                            ToastHelper.showNetworkError(R.string.net_null);
                            listView.showError("网络不给力~");
                        } else {
                            ToastHelper.showError(R.string.no_data);
                            listView.showError("数据加载失败~");
                        }
                    }
                }
                // Only a network result stops the pull-to-refresh spinner, so an earlier cached
                // result does not end it before fresh data arrives.
                if (DataFrom.Net == response.from) {
                    dismissLoading();
                    ptrFrameLayout.refreshComplete();
                }
            }
        }, CachePolicy.CACHE_NET, request);
    }

    /**
     * Starts the screen with no extras; it needs no arguments.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MaterialAllSortActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setTitleText("所有分类");

        headerLayout.loadCategories();
        loadData();
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_all_sort_activity);
        ptrFrameLayout = findViewById(R.id.ptr_frame_layout);
        listView = findViewById(R.id.list_view);
        headerLayout = new MaterialAllSortHeaderLayout(this);
        listView.addHeaderView(headerLayout);
        BiListViewFooter footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        adapter = new MaterialSortListAdapter(this);
        listView.setAdapter(adapter);
        return true;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListeners() {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is refused before the adapter exists and while it reports any scroll.
                // Otherwise the default check allows it only when the content is at its top.
                if (adapter == null || adapter.isAnyScrolled()) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the header categories as well as the list.
                headerLayout.loadCategories();
                loadData();
            }
        });
    }
}
