/*
 * Shows one user's materials in a two-column staggered grid, loaded page by page: the played list
 * when the list type is 1, and the bought list for any other type. initLayout builds the views and
 * adapter. initData reads the user id and list type from the Intent, sets the title and loads page
 * 1. initListeners wires retry-on-error, pull-to-refresh and load-more, and all three go through
 * loadPage. The fields page and totalPages are shared by loadPage's callback, showList and the
 * listeners; page always holds the next page to request.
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
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.proto.UsedMaterialListReq;
import com.ixvera.ailove.proto.UserBoughtMaterialsReq;
import com.ixvera.ailove.tool.MaterialCardRecyclerViewAdapter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 我/TA  玩过的素材列表 和 我/TA的购买的素材列表
 *
 *
 */
public class UsedMaterialListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private MultiStatusView statusView;
    private BiPtrFrameLayout ptrLayout;

    private MaterialCardRecyclerViewAdapter adapter;

    /**
     * Read from the Intent in initData; it becomes -1 when the extra is missing.
     */
    private long userId;
    /**
     * 1 selects the played request in loadPage and any other value selects the bought request, but
     * only 1 and 2 get a title in initData.
     */
    private int listType;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty response, and
     * retry and refresh reset it to 1.
     */
    private int page = 1;
    /**
     * Overwritten from the server's totalPageCount before showList compares against it, so the
     * initial value is never compared.
     */
    private int totalPages = 2;

    /**
     * Requests one page and routes the response either into the list or into the status view. A
     * pageNum above 1 means the result is appended as load-more instead of replacing the list.
     */
    private void loadPage(final int pageNum) {
        // 1: loading
        statusView.setStatus(1);
        ProtoRequest2 request;
        if (listType == 1) {
            request = new UsedMaterialListReq(userId, pageNum);
        } else {
            request = new UserBoughtMaterialsReq(userId, pageNum);
        }


        // Page 1, which replaces the whole list, uses CACHE_NET, while load-more pages are
        // requested with ONLY_NET.
        CachePolicy cachePolicy = pageNum == 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;

        requestWithCache(new ProtoCallback2() {

            @Override
            public void onResponse(ProtoResponse response) {
                // The callback can arrive after the activity is destroyed, and the views are then
                // left untouched.
                if (isDestroyed()) return;
                boolean loadMore = pageNum > 1;

                MaterialListRsp rsp = null;

                // The data is read with the same request class that loadPage chose, which relies
                // on listType being the same when the reply arrives.
                if (listType == 1) {
                    rsp = (MaterialListRsp) response.getData(UsedMaterialListReq.class);
                } else {
                    rsp = (MaterialListRsp) response.getData(UserBoughtMaterialsReq.class);
                }

                // Only network responses end the load-more or pull-to-refresh spinner; a response
                // from any other source leaves it running.
                if (loadMore && response.from == DataFrom.Net) {
                    adapter.loadMoreComplete();
                } else if (response.from == DataFrom.Net) {
                    ptrLayout.refreshComplete();
                }
                if (response.code >= 0) {
                    // A page counts as loaded only when its list is non-empty. For example, page 1
                    // with totalPageCount 3 sets page to 2 and totalPages to 3.
                    if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                        page = pageNum + 1;
                        totalPages = rsp.totalPageCount;

                        showList(rsp, loadMore);
                    } else {
                        // Empty results that do not come from the network change neither the
                        // status view nor load-more.
                        if (response.from == DataFrom.Net) {
                            // 0: empty
                            statusView.setStatus(0);
                            adapter.loadMoreEnd();
                        }

                    }
                } else {
                    // The error status is set only for network responses, and status 2 is what the
                    // click listener in initListeners checks before retrying.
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
                        // page was not advanced, so the next load-more asks for the same page
                        // again.
                        if (loadMore) {
                            adapter.loadMoreFail();
                        }
                    }
                }
            }

        }, cachePolicy, request);
    }

    /**
     * Always opens the played list, type 1.
     */
    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, UsedMaterialListActivity.class);
        intent.putExtra("ext_user_id", userId);
        intent.putExtra("ext_list_type", 1);

        context.startActivity(intent);
    }

    /**
     * @param listType 1 我/TA 玩过的素材列表，2 我/TA购买的素材列表
     */
    public static void startWithType(Context context, long userId, int listType) {
        Intent intent = new Intent(context, UsedMaterialListActivity.class);
        intent.putExtra("ext_user_id", userId);
        intent.putExtra("ext_list_type", listType);

        context.startActivity(intent);
    }

    /**
     * Appends on load-more and replaces otherwise, then ends load-more once page has passed
     * totalPages. With totalPageCount 3, loading page 3 sets page to 4, and 4 > 3 ends it.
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
     * True only when a user is logged in and the profile's tId.lUid equals userId; a missing
     * profile or tId counts as another user.
     */
    public boolean isSelf() {
        UserProfile profile = UserModel.getUserProfile();
        return UserModel.isLogined() && profile != null && profile.tId != null && profile.tId.lUid == userId;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to user -1 and type 1; without an Intent, listType stays 0,
            // so no title is set and the bought request is used.
            userId = intent.getLongExtra("ext_user_id", -1);
            listType = intent.getIntExtra("ext_list_type", 1);
        }

        if (listType == 1) {
            if (isSelf()) {
                setTitleText("我玩过的素材");
            } else {
                setTitleText("TA玩过的素材");
            }
        } else if (listType == 2) {
            if (isSelf()) {
                setTitleText("我购买的素材");
            } else {
                setTitleText("TA购买的素材");
            }
        }

        loadPage(page);
    }

    @Override
    public void initListeners() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps retry only while the error state shows, restarting from page 1 so the list
                // is replaced.
                if (statusView.getStatus() == 2) {
                    page = 1;
                    loadPage(page);
                }
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content can be pulled down, using the ptr
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadPage(page);
            }
        });

        // Asks for whatever page the last successful response left in page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(page);
            }
        }, recyclerView);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.user_custom_material_list_activity);
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        ptrLayout = ((BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout));


        // statusView is not in the layout; as the adapter's empty view, it appears while the list
        // has no items and serves as the loading, empty and error display.
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("没有素材~");
        statusView.setErrorText("加载失败，点击重试");

        adapter = new MaterialCardRecyclerViewAdapter(this, 5, 0);

        adapter.setEmptyView(statusView);

        // The same 5dp gap is used horizontally and vertically between the two grid columns.
        int spacing = ScreenUtils.dp2px(this, 5.0F);
        adapter.setSpacing(spacing, spacing);
        adapter.setColumnCount(2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return true;
    }

    @Override
    public int getPageId() {
        // Returns 4 when the list belongs to the logged-in user, otherwise 2.
        int pageId = 2;
        if (isSelf()) {
            pageId = 4;
        }
        return pageId;
    }
}
