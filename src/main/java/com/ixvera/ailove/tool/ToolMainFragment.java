/*
 * Runs the main tool tab: a pull-to-refresh list of recommendation blocks between a header and a
 * footer, loaded page by page through a cursor id. createView builds the views and adapter,
 * initViews attaches the listeners, and initData starts the first load. loadData requests from
 * beginId. RecommendCallback holds the fragment weakly, fills the adapter and moves beginId
 * forward, where 0 means start over and -1 means nothing more. A scroll listener times how long
 * each row stays visible and logs stays longer than one second.
 */
package com.ixvera.ailove.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.wup.ZB.RecommendListRsp;
import com.ixtebex.lang.utils.NetUtils;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.vi.network.wup.ResponseCode;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BiListViewFooter;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.proto.wup.RecommendListRequest;
import com.ixvera.ailove.tool.view.ToolListHeaderLayout;
import com.ixvera.ailove.tool.view.ToolTopBar;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;
import com.belvoza.biger.BiBaseListView;
import com.belvoza.biger.BiOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

public class ToolMainFragment extends BaseFragment implements BiMainActivity.TabClickListener {

    private ToolTopBar topBar;
    private BiPtrFrameLayout refreshLayout;
    private BiBaseListView listView;
    private ToolListHeaderLayout listHeader;
    private BiListViewFooter footer;

    private RecomBlockAdapter adapter;
    /**
     * Cursor for the next request: 0 for the first page, the server's next id for later pages, and
     * -1 once the server reports the end.
     */
    private long beginId = 0;

    @Override
    protected void initViews() {
        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry on the first page also restarts the header, the same as a pull refresh
                // does.
                if (beginId == 0) {
                    listHeader.resumeHeader();
                }

                loadData();
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list shows its first row and the content
                // cannot scroll up any further.
                return listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network a toast is shown, but the refresh still goes ahead so the
                // callback can end it and show the error.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                listHeader.resumeHeader();
                beginId = 0;
                loadData();
            }
        });

        listHeader.setMaterialItemPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is turned off while the header pager is dragged or settling, so
                // horizontal swipes do not start a refresh. It is turned back on once the pager is
                // idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }
            }
        });

        listView.setBiOnScrollListener(new BiOnScrollListener() {
            // Start times keyed by list position. An entry is overwritten when its row comes back
            // into view and is never removed.
            private HashMap<Integer, Long> positionStartTimes = new HashMap<>();
            int firstVisible = 0;
            int lastVisible = 0;

            @Override
            public void onItemsScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows that left at the top or bottom have their visible time reported, and rows
                // that came in get a start time. Example: first 2 to 4 and last 6 to 8 (count 5)
                // reports rows 2 and 3 and marks rows 7 and 8.
                if (firstVisibleItem > firstVisible) {
                    for (int i = firstVisible; i < firstVisibleItem; i++) {
                        reportDuration(i);
                    }
                }
                if (firstVisibleItem < firstVisible) {
                    for (int i = firstVisibleItem; i < firstVisible; i++) {
                        markStart(i);
                    }
                }

                int realLastVisible = firstVisibleItem + visibleItemCount - 1;
                if (realLastVisible < lastVisible) {
                    for (int i = realLastVisible + 1; i <= lastVisible; i++) {
                        reportDuration(i);
                    }
                }

                if (realLastVisible > lastVisible) {
                    for (int i = lastVisible + 1; i <= realLastVisible; i++) {
                        markStart(i);
                    }
                }

                firstVisible = firstVisibleItem;
                lastVisible = realLastVisible;
            }

            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {
            }

            private void reportDuration(int pos) {
                if (positionStartTimes.containsKey(pos)) {
                    int d = (int) (System.currentTimeMillis() - positionStartTimes.get(pos));
                    // Rows seen for one second or less are not logged.
                    if (d > 1000) { //超过1秒才上报
                        LogUtil.log("Pos: " + pos + "; Duration: " + d);
                    }
                }
            }

            private void markStart(int pos) {
                positionStartTimes.put(pos, Long.valueOf(System.currentTimeMillis()));
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.tool_main_fragment, null);
        topBar = view.findViewById(R.id.tool_topbar);
        refreshLayout = view.findViewById(R.id.tool_main_ptr);
        listView = view.findViewById(R.id.tool_main_lv);
        listHeader = new ToolListHeaderLayout(getActivity());
        footer = new BiListViewFooter(getActivity());
        adapter = new RecomBlockAdapter(getActivity());

        listView.addHeaderView(listHeader);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setAdapter(adapter);
        listView.setLoadMoreOffset(3);

        return view;
    }

    @Override
    protected void initData() {
        topBar.loadHotSearch();
        listHeader.resumeHeader();
        loadData();
    }

    private void loadData() {
        listView.showLoading();

        RecommendCallback callback = new RecommendCallback(this);
        // Only a first page may come from the cache; later pages go to the network.
        final CachePolicy policy = (beginId == 0) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWup(callback, policy, new RecommendListRequest(beginId));
    }

    /**
     * Holds the fragment through WeakHolder so a pending request does not keep it alive. If the
     * fragment is gone or detached, the response is ignored.
     */
    private static class RecommendCallback extends WeakHolder<ToolMainFragment> implements ProtoCallback {
        public RecommendCallback(ToolMainFragment fragment) {
            super(fragment);
        }

        @Override
        public void onResponse(WupResponse response) {
            final ToolMainFragment fragment = getReference();
            if (fragment != null && fragment.isAdded()) {
                fragment.refreshLayout.refreshComplete();

                final int errorCode = response.getResultCode(RecommendListRequest.class);
                // A no-network reply from the network shows an error and leaves beginId unchanged,
                // so a retry asks for the same page.
                if (ResponseCode.ERR_NET_NULL == response.getCode() && DataFrom.Net == response.getDataFrom()) {
                    fragment.listView.showError("网络不给力~");
                    return;
                }

                RecommendListRsp result = response.getResult(RecommendListRequest.class);
                if (result == null || errorCode <= -1) {
                    fragment.listView.showError("加载失败，点击重试");
                    return;
                }

                if (result.vBlock != null && result.vBlock.size() > 0) {
                    // The second argument is true only for a first page (beginId 0). Empty or
                    // missing blocks leave the adapter untouched.
                    fragment.adapter.updateItems(result.vBlock, fragment.beginId == 0);
                }
                // A cached reply resets the cursor to 0, so the network reply that follows is
                // still treated as a first page. Only a network reply moves the cursor on to
                // lNextBeginId.
                fragment.beginId = (DataFrom.Net == response.getDataFrom()) ? result.lNextBeginId : 0;

                if (fragment.beginId == -1) {
                    fragment.listView.showNoMore();
                } else {
                    fragment.listView.showLoadComplete();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the header and stops the top bar's rotation when the fragment is destroyed.
        listHeader.pauseHeader();
        topBar.stopRotation();
    }

    @Override
    public void tabOnClick(View v) {
        // Tapping the tab again scrolls to the top and starts a refresh, but only once the list
        // has data.
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setSelection(0);
            refreshLayout.autoRefresh();
        }
    }
}
