/*
 * Shows one user's custom image templates in a two-column staggered grid, loaded page by page with
 * CustomMaterialListReq. initLayout builds the views and registers with EventBus. initData reads
 * the user id, sets the title and loads page 1 with CACHE_NET, while retry, pull-to-refresh and
 * load-more in initListeners all call loadPage with ONLY_NET. page and totalPages are shared by
 * the callback, showList and the listeners. A MaterialDeleteEvent received while registered
 * triggers a refresh, and onDestroy unregisters.
 */
package com.ixvera.ailove.biz.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.UsedMaterialListReq;
import com.ixvera.ailove.proto.CustomMaterialListReq;
import com.ixvera.ailove.tool.MaterialCardRecyclerViewAdapter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.MaterialDeleteEvent;

/**
 * 我/TA的改图模板列表
 *
 *
 */
public class UserCustomMaterialListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private MultiStatusView statusView;
    private BiPtrFrameLayout ptrLayout;

    private MaterialCardRecyclerViewAdapter adapter;

    /**
     * Read in initData; it becomes -1 when the extra is missing.
     */
    private long userId;
    /**
     * The next page to request; it is advanced only by a non-empty response and reset to 1 by
     * retry and refresh.
     */
    private int page = 1;
    private int totalPages = 2;

    /**
     * The caller picks the cache policy here. The request carries "self" or "other" from isSelf at
     * call time, so each page re-checks whether the list is the logged-in user's own.
     */
    private void loadPage(CachePolicy policy, final int pageNum) {
        // 1: loading
        statusView.setStatus(1);
        requestWithCache(new ProtoCallback2() {

            @Override
            public void onResponse(ProtoResponse response) {
                // Skips all view updates when the reply arrives after the activity is destroyed.
                if (isDestroyed()) return;
                boolean loadMore = pageNum > 1;

                // Read with CustomMaterialListReq, the same class that is sent as the request.
                MaterialListRsp rsp = response.getData(CustomMaterialListReq.class);

                // Spinners are stopped only by network responses.
                if (loadMore && response.from == DataFrom.Net) {
                    adapter.loadMoreComplete();
                } else if (response.from == DataFrom.Net) {
                    ptrLayout.refreshComplete();
                }
                if (response.code >= 0) {
                    // A non-empty page moves the cursor forward; for example, page 2 with
                    // totalPageCount 4 sets page to 3 and totalPages to 4.
                    if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                        page = pageNum + 1;
                        totalPages = rsp.totalPageCount;

                        showList(rsp, loadMore);
                    } else {
                        // Empty results that do not come from the network leave the status view
                        // and load-more untouched.
                        if (response.from == DataFrom.Net) {
                            // 0: empty
                            statusView.setStatus(0);
                            adapter.loadMoreEnd();
                        }

                    }
                } else {
                    // Only network failures switch to status 2, the state the click listener
                    // requires before retrying.
                    if (response.from == DataFrom.Net) {
                        // 2: error
                        statusView.setStatus(2);

                        if (response.code == ErrorCode.CODE_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                        // page is unchanged, so the next load-more retries the same page.
                        if (loadMore) {
                            adapter.loadMoreFail();
                        }
                    }
                }
            }

        }, policy, new CustomMaterialListReq(userId, isSelf() ? "self" : "other", pageNum));
    }

    /**
     * Only the user id is passed; this screen has no list type.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UserCustomMaterialListActivity.class);
        intent.putExtra("ext_user_id", userId);

        context.startActivity(intent);
    }

    /**
     * Appends or replaces, then ends load-more once page passes totalPages. With 4 pages, loading
     * page 4 sets page to 5, and 5 > 4 ends it.
     */
    private void showList(MaterialListRsp rsp, boolean loadMore) {

        if (loadMore) {
            adapter.addData(rsp.list);
        } else {
            adapter.setNewData(rsp.list);
        }

        if (page > totalPages) {
            adapter.loadMoreEnd();
        }

    }

    /**
     * Requires a logged-in user whose profile tId.lUid equals userId; a null profile or tId means
     * another user.
     */
    public boolean isSelf() {
        UserProfile profile = UserModel.getUserProfile();
        return UserModel.isLogined() && profile != null && profile.tId != null && profile.tId.lUid == userId;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // Without an Intent, userId keeps its default of 0.
            userId = getIntent().getLongExtra("ext_user_id", -1);
        }

        if (isSelf()) {
            setTitleText("我的改图模板");
        } else {
            setTitleText("TA的改图模板");
        }

        loadPage(CachePolicy.CACHE_NET, page);
    }

    @Override
    public void initListeners() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only from the error state and starts again at page 1 from the network.
                if (statusView.getStatus() == 2) {
                    page = 1;
                    loadPage(CachePolicy.ONLY_NET, page);
                }
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content can be pulled down, using the ptr library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadPage(CachePolicy.ONLY_NET, page);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Continues from the page stored by the last successful response.
                loadPage(CachePolicy.ONLY_NET, page);
            }
        }, recyclerView);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.user_custom_material_list_activity);

        // EventBus throws when an already registered subscriber registers again, hence the check;
        // registration lets onEventMainThread receive delete events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        ptrLayout = ((BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout));


        // Not part of the layout: it is the adapter's empty view and shows the loading, empty and
        // error states whenever the list is empty.
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无改图信息~");
        statusView.setErrorText("加载失败，点击重试");

        adapter = new MaterialCardRecyclerViewAdapter(this, 0, true);
        adapter.setEmptyView(statusView);

        // The same 5dp gap is used both ways between the two columns.
        int spacing = ScreenUtils.dp2px(this, 5.0F);
        adapter.setSpacing(spacing, spacing);
        adapter.setColumnCount(2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops delete events from reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getPageId() {
        // 4 when the list belongs to the logged-in user, otherwise 2.
        int pageId = 2;
        if (isSelf()) {
            pageId = 4;
        }
        return pageId;
    }


    /**
     * A deleted material makes the shown list stale, so autoRefresh starts a pull-to-refresh,
     * whose onRefreshBegin reloads page 1 with ONLY_NET.
     */
    @Subscribe
    public void onEventMainThread(MaterialDeleteEvent event) {
        ptrLayout.autoRefresh();
    }
}
