/*
 * Shows a paged list of users who used one material, whose id arrives through the launch intent
 * that start() builds. initLayout creates the views and adapter that initListeners and initData
 * then rely on. initData loads page 1 from cache and then network, while pull-to-refresh, a tap on
 * the error view, and load-more all go through loadHistory with network only. Each response
 * updates the status view and the adapter, and moves the page counter shared by the callbacks
 * forward.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MaterialUsedHistoryRsp;
import com.ixvera.ailove.entity.MaterialUser;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.CustomMaterialLogReq;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.EndLoadMoreView;
import com.ixvera.ailove.view.FixHeightSimpleDraweeView;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MaterialUsedHistoryActivity extends BaseActivity {

    /**
     * The id is stored under the same extra key that initData reads back, so the two strings must
     * match.
     */
    public static void start(Context context, String materialId) {
        Intent starter = new Intent(context, MaterialUsedHistoryActivity.class);
        starter.putExtra("extra_material_id", materialId);
        context.startActivity(starter);
    }

    BiPtrFrameLayout refreshLayout;
    RecyclerView recyclerView;
    MaterialUserAdapter adapter;
    MultiStatusView statusView;
    String materialId;
    /**
     * Next page to request; it advances only after a non-empty successful response.
     */
    private int currentPage = 1;
    /**
     * Starts above 1 and is replaced by the server's totalPageCount once a non-empty page arrives.
     */
    private int totalPages = 2;

    /**
     * Both cached and network responses come to this callback, as data.from shows. Only network
     * results stop the refresh or load-more indicator and set the error or empty state, so a
     * cached answer cannot end them early.
     */
    private void loadHistory(CachePolicy policy, final int page) {
        // status 1: loading
        statusView.setStatus(1);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse data) {
                // The callback can arrive after the activity is gone; returning here keeps it from
                // touching released views.
                if (MaterialUsedHistoryActivity.this.isDestroyed()) {
                    return;
                }

                // Page 1 means the first load or a refresh, which replaces the list; any later
                // page is appended.
                boolean isLoadMore = page > 1;
                MaterialUsedHistoryRsp rsp = data.getData(CustomMaterialLogReq.class);
                if (isLoadMore) {
                    if (data.from == DataFrom.Net) {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (data.from == DataFrom.Net) {
                        refreshLayout.refreshComplete();
                    }
                }
                // A negative code is a failure. Returning leaves the current list and currentPage
                // as they were, so a retry asks for the same page.
                if (data.code < 0) {
                    if (data.from == DataFrom.Net) {
                        // status 2: error
                        statusView.setStatus(2);
                        if (data.code == ErrorCode.CODE_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                        if (isLoadMore) {
                            adapter.loadMoreFail();
                        }
                    }
                    return;
                }

                // An empty or missing list on a network response shows the empty state and stops
                // further load-more calls.
                if (rsp == null || rsp.list == null || rsp.list.size() <= 0) {
                    if (data.from == DataFrom.Net) {
                        // status 0: empty
                        statusView.setStatus(0);
                        adapter.loadMoreEnd();
                    }
                } else {
                    // For example, after page 1 succeeds currentPage becomes 2, and the next
                    // load-more asks for page 2.
                    currentPage = page + 1;
                    totalPages = rsp.totalPageCount;
                    bindData(rsp, isLoadMore);
                }
            }
        }, policy, new CustomMaterialLogReq(materialId, page));
    }

    /**
     * Appends for load-more and replaces otherwise. With totalPageCount 3, page 3 sets currentPage
     * to 4, which is greater than 3, so load-more ends. With totalPageCount 1, it ends after the
     * first page.
     */
    private void bindData(MaterialUsedHistoryRsp rsp, boolean isLoadMore) {
        if (isLoadMore) {
            adapter.addData(rsp.list);
        } else {
            adapter.setNewData(rsp.list);
        }
        if (currentPage > totalPages) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void initData() {
        materialId = getIntent().getStringExtra("extra_material_id");
        // Resets the counter before the first request so paging starts from page 1.
        currentPage = 1;
        loadHistory(CachePolicy.CACHE_NET, 1);
    }

    @Override
    public void initListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh goes back to page 1 and skips the cache, so a later load-more carries on
                // from page 2.
                currentPage = 1;
                loadHistory(CachePolicy.ONLY_NET, 1);
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // retry only from the error state
                if (statusView.getStatus() == 2) {
                    currentPage = 1;
                    loadHistory(CachePolicy.ONLY_NET, 1);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The position indexes the adapter's data. The local currentPage here is the
                    // page name string passed to the router, not the pager field.
                    MaterialUser item = MaterialUsedHistoryActivity.this.adapter.getData().get(position);
                    String currentPage = UrlActionRouter.getCurrentPageName();
                    // uId is a string. A non-numeric value throws NumberFormatException, which is
                    // caught, and the click then does nothing.
                    UrlActionRouter.gotoUserMomentList(MaterialUsedHistoryActivity.this, Long.parseLong(item.uId), currentPage);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for whatever page the last successful response left in currentPage.
                loadHistory(CachePolicy.ONLY_NET, currentPage);
            }
        }, recyclerView);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_used_history_acitivity);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.pull_to_refresh_framelayout);
        // The status view is built in code and set as the adapter's empty view, so its loading,
        // error or empty state appears only while the list has no rows.
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无相关数据~");
        statusView.setErrorText("加载失败，点击重试");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MaterialUserAdapter();
        adapter.setEmptyView(statusView);
        EndLoadMoreView loadMoreView = new EndLoadMoreView();
        loadMoreView.setEndText("最近100条使用记录已加载完毕~");
        adapter.setLoadMoreView(loadMoreView);
        recyclerView.setAdapter(adapter);
        setTitleText("详情");
        return true;
    }

    @Override
    public int getPageId() {
        return 0;
    }


    /**
     * Fills one row per MaterialUser with avatar, nickname and creation time.
     */
    private static class MaterialUserAdapter extends BaseQuickAdapter<MaterialUser, BaseViewHolder> {
        MaterialUserAdapter() {
            super(R.layout.material_user_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MaterialUser item) {
            SimpleDraweeView avatarView = helper.getView(R.id.avatar);
            TextView nickname = helper.getView(R.id.nickname);
            TextView date = helper.getView(R.id.date);
            FixHeightSimpleDraweeView uesrTitle = helper.getView(R.id.user_title);
            avatarView.setImageURI(item.sIcon);
            nickname.setText(item.sNickname);
            date.setText(item.create_time);
            // Rows are recycled, so both branches set the visibility. GONE hides the title image
            // and frees its space when there is no URL.
            if (!TextUtils.isEmpty(item.sTitleUrl)) {
                uesrTitle.setVisibility(View.VISIBLE);
                uesrTitle.setImageURI(Uri.parse(item.sTitleUrl));
            } else {
                uesrTitle.setVisibility(View.GONE);
            }
        }
    }
}
