/*
 * Shows one material category as a two-column staggered grid with pull-to-refresh and paging, and
 * mixes ads from one of three sources into each page. initData picks a request path by category
 * name; the request callback hands results to processResponse, which starts at most one ad load
 * and records the adapter index range those ads belong to. The GDT, TT and spin callbacks then
 * insert the ads and call finishAdLoading. Paging state (page, totalPages, loading) and ad state
 * (adCount, adStartPos, adEndPos, adRetried) are fields shared by these asynchronous callbacks,
 * and each ad load gets at most one retry.
 */
package com.ixvera.ailove.tool;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.R;
import com.ixvera.ailove.ad.spin.SpinViewModel;
import com.ixvera.ailove.biz.tool.listener.HomeMainBrowserScrollListener;
import com.ixvera.ailove.entity.MaterialCategory;
import com.ixvera.ailove.entity.MaterialListRsp;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.MaterialListByCateReq;
import com.ixvera.ailove.proto.MaterialListProto;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.NetTypeUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;
import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * tab的fragment显示
 */

public class MaterialFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener, TTAdNative.NativeExpressAdListener {

    /**
     * Read from the "category" argument in initData; its name decides between the all-materials
     * and the typed request path everywhere below.
     */
    private MaterialCategory category;
    private MaterialCardRecyclerViewAdapter adapter;
    private MultiStatusView statusView;
    private RecyclerView recyclerView;
    private BiPtrFrameLayout ptrLayout;
    private HomeMainBrowserScrollListener scrollListener;
    /**
     * Static, so every instance of this fragment shares it, and the last "全部" fragment to run
     * initData sets it; it is also used as the label in ad statistics.
     */
    private static String allType;
    private NativeExpressAD nativeExpressAd;
    private boolean nativeExpressAdBackup;   // whether nativeExpressAd uses the backup id
    private int adCount;              // 所有广告数量
    private int adStartPos;           // 当次广告位开始索引
    private int adEndPos;             // 当次广告位结束索引
    private boolean adRetried;        // 第三方广告是否重试过
    /**
     * Guards requestAllMaterials against overlapping requests; it is cleared by the net response,
     * by finishAdLoading, or when an ad load is skipped or throws.
     */
    private boolean loading;
    /**
     * Created in observeSpinData; handleSpinResult asks it for spin ads, and the reply arrives in
     * onSpinDataChanged.
     */
    private SpinViewModel spinViewModel;

    /**
     * Last page a net response succeeded for. Load-more asks for page + 1, so a failed page is
     * requested again on the next scroll.
     */
    private int page = 1;
    private int fromFlag = 0;
    private int totalPages = 1; //所有页数
    private int loadedCount = 0; //所有已经请求的素材个数



    /**
     * Starts browse timing only for the tab the user sees; setUserVisibleHint covers tab switches
     * while resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackBrowseTime(true, false);
        }
    }

    /**
     * Stops browse timing, mirroring onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            trackBrowseTime(false, false);
        }
    }

    // 请求所有素材
    private void requestAllMaterials(final int page) {
        // Drops the call while a request or its ad load is still in flight.
        if (loading) {
            return;
        }
        loading = true;
        // Past the last page, e.g. totalPages 3 and a load-more for page 4, the adapter is told
        // there is nothing more and no request is made.
        if (page > totalPages) {
            loading = false;
            adapter.loadMoreEnd();
            return;
        }
        // Only the first page sets status 1 on the empty view; later pages rely on the adapter's
        // load-more footer.
        boolean loadingVisible = page > 1;
        if (!loadingVisible) {
            statusView.setStatus(1);
            adapter.loadMoreComplete();
        }

        MaterialListProto proto = new MaterialListProto(allType, page);
        // Only the first page may use cached data; later pages are always read from the network.
        CachePolicy cachePolicy = (page <= 1) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // The fragment may be detached before the response arrives; touching its views
                // would then fail.
                if (!isAdded()) {
                    return;
                }

                dismissLoading();
                final MaterialListRsp rsp = response.getData(MaterialListProto.class);
                DataFrom from = response.from;

                // The callback may report data from cache or from net; processResponse treats the
                // two differently, and only the net branch below moves page and resets the status
                // view.
                if (response.code >= 0 && rsp != null) {
                    totalPages = rsp.totalPageCount;
                    processResponse(rsp, response.from, page);

                    // Exposure is recounted only after fresh net data, not after a cached list.
                    if (from == DataFrom.Net) {
                        scrollListener.refreshExposure();
                    }

                }
                // 从接口返回数据后更新page
                if (response.from == DataFrom.Net) {
                    if (response.code >= 0) {
                        MaterialFragment.this.page = page;
                    }
                    // Runs on both success and failure so the load-more footer and pull-to-refresh
                    // header always stop spinning after a net reply.
                    adapter.loadMoreComplete();
                    ptrLayout.refreshComplete();
                    statusView.setStatus(0);
                    loading = false;

                    // Status 2 is the status onStatusClicked reacts to, so a tap on the error view
                    // retries the stored page.
                    if (response.code < 0) {
                        statusView.setStatus(2);

                        if (response.code == ErrorCode.CODE_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                    }
                }

            }
        }, cachePolicy, proto);

    }


    // 请求有类型的素材
    private void requestTypedMaterials(final int page) {
        // Same page bounds check as requestAllMaterials, but without the loading guard.
        if (page > totalPages) {
            adapter.loadMoreEnd();
            return;
        }
        boolean loadingVisible = page > 1;
        if (!loadingVisible) {
            statusView.setStatus(1);
            adapter.loadMoreComplete();
        }

        MaterialListByCateReq proto = new MaterialListByCateReq(category.type, page);
        // Typed lists never use the cache, so processResponse's cache branch does not run for
        // them.
        final CachePolicy cachePolicy = CachePolicy.ONLY_NET;
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                final MaterialListRsp rsp = response.getData(MaterialListProto.class);
                // Parses with MaterialListProto, as the all-materials path does, even though the
                // request is a MaterialListByCateReq.
                if (response.code >= 0 && rsp != null) {
                    totalPages = rsp.totalPageCount;
                    processResponse(rsp, response.from, page);
                }
                // 从接口返回数据后更新page
                if (response.from == DataFrom.Net) {
                    if (response.code >= 0) {
                        MaterialFragment.this.page = page;
                    }
                    adapter.loadMoreComplete();
                    ptrLayout.refreshComplete();
                    statusView.setStatus(0);

                    if (response.code < 0) {
                        statusView.setStatus(2);

                        if (response.code == ErrorCode.CODE_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                    }
                }

            }
        }, cachePolicy, proto);

    }

    private void observeSpinData() {
        // Bound to this fragment, so the observer is removed with it.
        spinViewModel = ViewModelProviders.of(this).get(SpinViewModel.class);
        spinViewModel.getRspLiveData().observe(this, this::onSpinDataChanged);
    }

    private void onStatusClicked(View v) {
        // Acts only in status 2; the retry uses the stored page, e.g. 1 when the first load
        // failed.
        if (statusView.getStatus() == 2) {
            if ("全部".equals(category.name)) {
                requestAllMaterials(page);
            } else {
                requestTypedMaterials(page);
            }
        }
    }

    private void onSpinDataChanged(List data) {
        // A non-empty spin result is inserted into the current ad range and ends the ad load.
        if (data != null && !data.isEmpty()) {
            adapter.addAdItems(data, false, adStartPos, adEndPos);
            adRetried = false;
            finishAdLoading();
        } else {
            // An empty spin result is retried once through TT ads: the slots in the current range
            // are rewritten by AdSelector.replaceExternalAdType, and loadTtAds is called with
            // shouldLoadMore true so existing ad items are kept.
            if (!adRetried && NetTypeUtils.isNetworkAvailable(getContext())) {
                AdSelector.replaceExternalAdType(adapter.getData(), adStartPos, adEndPos, 5, 4);
                adRetried = true;
                loadTtAds(adCount, null, true);
            } else {
                finishAdLoading();
            }
        }
    }

    private void finishAdLoading() {
        // Common end of every ad path: releases the loading guard and stops both the refresh
        // header and the load-more footer.
        loading = false;
        ptrLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    protected void initViews() {
        // Must run before any net response, because handleSpinResult uses spinViewModel.
        observeSpinData();

        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks for the page after the last successful one; the request methods
                // end paging once it exceeds totalPages.
                dismissLoading();

                if ("全部".equals(category.name)) {
                    requestAllMaterials(page + 1);
                } else {
                    requestTypedMaterials(page + 1);
                }
            }
        }, recyclerView);

        // Kept in a field so refreshExposure can be called after net data and onDestroy can flush
        // and detach it.
        scrollListener = new HomeMainBrowserScrollListener(recyclerView, adapter);
        recyclerView.addOnScrollListener(scrollListener);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                dismissLoading();
                // Refresh resets to page 1, which also makes processResponse replace the list and
                // reset loadedCount.
                page = 1;
                if ("全部".equals(category.name)) {
                    requestAllMaterials(page);
                } else {
                    requestTypedMaterials(page);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        statusView.setOnClickListener(this::onStatusClicked);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent; the returned view is attached by the base fragment.
        View content = View.inflate(getActivity(), R.layout.material_fragment_layout, null);

        recyclerView = content.findViewById(R.id.recycler_view);
        ptrLayout = content.findViewById(R.id.fl_list_header);
        statusView = new MultiStatusView(getActivity());
        statusView.setStatus(1);
        statusView.setEmptyText("没有素材~");
        statusView.setErrorText("加载失败，点击重试");
        // Empty and error layouts sit 50 dp below the top, centred horizontally.
        int offset = ScreenUtils.dp2px(getActivity(), 50.0F);
        statusView.setEmptyLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
        statusView.setErrorLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
        adapter = new MaterialCardRecyclerViewAdapter(getActivity(), fromFlag, false);
        adapter.setEmptyView(statusView);

        // 5 dp spacing in both directions; the column count given to the adapter matches the
        // grid's two spans.
        int spacing = ScreenUtils.dp2px(getContext(), 5.0F);
        adapter.setSpacing(spacing, spacing);
        adapter.setColumnCount(2);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return content;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Precondition: the arguments must hold a MaterialCategory under "category", otherwise the
        // category.name reads below throw.
        category = (MaterialCategory) bundle.get("category");
        fromFlag = bundle.getInt("from_flag", 0);

        // "全部" selects the all-materials request, which also needs the "all_type" argument.
        boolean isAllType = "全部".equals(category.name);
        if (isAllType) {
            // The adapter is null-checked here; when it exists, it gets the channel before the
            // first request.
            allType = bundle.getString("all_type");
            if(adapter != null)
                adapter.setChannel(allType);
            requestAllMaterials(1);
        } else {
            requestTypedMaterials(1);
        }
    }

    /**
     * GDT广告
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {

        // Ad callbacks can arrive after the fragment is detached; they are then ignored.
        if (!isAdded()) {
            return;
        }

        // 如果没有加载到广告，则列表不显示广告
        if (adList == null || adList.size() == 0) {
            // An empty result returns before addAdItems and finishAdLoading, leaving the list
            // without ads for this load.
            return;
        }
        LogUtil.log("MaterialCardRecyclerViewAdapter 成功加载广点通广告：" + adList.size() + "条");

        // Inserts the GDT views into the range set by updateAdPositions, then clears adRetried so
        // the next page starts with the primary id.
        adapter.addAdItems(adList, adRetried, adStartPos, adEndPos);
        adRetried = false;
        finishAdLoading();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        // Statistics use the same id choice as loading, so a retried load reports the backup id.
        UserStatHelper.reportEventWithKeyValue("MainListAdsRenderSuccess", "GDT", AdSelector.getExternIdOrBackup(2, adRetried));
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        UserStatHelper.reportEventWithKeyValue("MainListAdsRenderFail", "GDT", AdSelector.getExternIdOrBackup(2, adRetried));
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        UserStatHelper.reportEventWithKeyValue("MainListAdsExposure", "GDT", AdSelector.getExternIdOrBackup(2, adRetried));
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        // The click is also counted under allType when the view carries an Integer tag.
        Object tag = adView.getTag();
        if (tag instanceof Integer) {
            Integer type = (Integer) tag;
            UserStatHelper.reportEventWithKeyValue("FeedAdsClick", allType, String.valueOf(type));
        }

        UserStatHelper.reportEventWithKeyValue("MainListAdsClick", "GDT", AdSelector.getExternIdOrBackup(2, adRetried));
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (!isAdded()) {
            return;
        }

        // After logging, the first failure retries once while the network is up; loadGdtAds then
        // sees adRetried changed and rebuilds the loader with the backup id.
        LogUtil.log(String.format("广告加载失败，错误码：%d，错误信息：%s", adError.getErrorCode(), adError.getErrorMsg()));
        UserStatHelper.reportEventWithKeyValue("MainListNoAds", "GDT", AdSelector.getExternIdOrBackup(2, adRetried));
        // Retry passes shouldLoadMore true so the adapter's ad index is not reset.
        if (!adRetried && NetTypeUtils.isNetworkAvailable(getContext())) {
            adRetried = true;
            loadGdtAds(adCount, true);
        } else {
            finishAdLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flushes pending exposure before detaching the listener from the list.
        if (scrollListener != null && recyclerView != null) {
            scrollListener.flushExposure();
            recyclerView.removeOnScrollListener(scrollListener);
        }

        // Clears the static timing counters shared by all fragments of this kind.
        ReportBiCostTime.resetCounters();
    }

    /**
     * TT广告
     */
    @Override
    public void onError(int code, String message) {
        // TT errors are retried once with a null id list, so loadTtAds falls back to
        // getExternIdOrBackup(4, true).
        UserStatHelper.reportEventWithLabelKeyValue("MainListAdsError", allType, "JRTT", AdSelector.getPrimaryExternId(4));
        LogUtil.log("MaterialCardRecyclerViewAdapter loadTTAD onError code:" + code + ",msg:" + message);

        // Same retry rule as onNoAD: one retry while the network is up, then finishAdLoading.
        if (!adRetried && NetTypeUtils.isNetworkAvailable(getContext())) {
            adRetried = true;
            loadTtAds(adCount, null, true);
        } else {
            finishAdLoading();
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {

        if (!isAdded()) {
            return;
        }

        // 如果没有加载到广告，则列表不显示广告
        if (ttNativeExpressAds == null || ttNativeExpressAds.size() == 0) {
            return;
        }
        LogUtil.log("成功加载头条广告：" + ttNativeExpressAds.size() + "条");

        // Same insertion as the GDT path: current range, then adRetried cleared.
        adapter.addAdItems(ttNativeExpressAds, adRetried, adStartPos, adEndPos);
        adRetried = false;
        finishAdLoading();
    }

    /**
     * 计算页面停留时间
     */
    public void trackBrowseTime(boolean start, boolean pageSelect) {
        // Stop branch: when timing is set, the start and end marks are zeroed and the flag
        // cleared; otherwise costStart takes the current time.
        if (!start) {
            if (ReportBiCostTime.timing) {
                ReportBiCostTime.costStart = 0L;
                ReportBiCostTime.costEnd = 0L;
                ReportBiCostTime.timing = false;
                return;
            } else {
                ReportBiCostTime.costStart = System.currentTimeMillis();
                return;
            }
        }

        // Start branch: costTotal grows by costStart minus costEnd, then costEnd takes the current
        // time; e.g. costStart 5000 and costEnd 2000 add 3000.
        ReportBiCostTime.costTotal += (ReportBiCostTime.costStart - ReportBiCostTime.costEnd);
        ReportBiCostTime.costEnd = System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only tab switches while resumed are timed here; onResume and onPause handle the rest.
        if (isResumed()) {
            trackBrowseTime(isVisibleToUser, true);
        }
    }
    /**
     * 处理响应数据，对外部广告设置广告位和填充广告
     */
    private void processResponse(MaterialListRsp rsp, DataFrom from, int page){
        // Page 1 restarts the running count that AdSelector.assignActions carries across pages.
        boolean shouldLoadMore = page > 1;
        if(!shouldLoadMore){
            loadedCount = 0;
        }
        // Cached data only replaces the list; ads are loaded only for net data.
        if (from == DataFrom.Cache) {
            adapter.setNewData(rsp.list);
            loading = false;

        } else if (from == DataFrom.Net) {
            // Short-circuit order picks one ad source: GDT first, then TT, then spin; the first
            // handler that finds ads starts its load and the rest are skipped. When none finds
            // ads, loading is cleared here, since no ad callback will.
            if(handleGdtResult(rsp, shouldLoadMore) || handleNativeAdResult(rsp, shouldLoadMore) || handleSpinResult(rsp, shouldLoadMore)){
            }else{
                loading = false;   //既没有gdt广告, 又没有头条广告, 也没有spin广告
            }
            // Positions are taken before the page is added, so on load-more the item count still
            // points at where the new page's first item will go.
            updateAdPositions(rsp, shouldLoadMore);
            if(shouldLoadMore){
                adapter.addData(rsp.list);
            }else{
                adapter.setNewData(rsp.list);
            }

        }
    }
    private boolean handleGdtResult(MaterialListRsp rsp, boolean shouldLoadMore){
        // adCount keeps the GDT count when positive; otherwise the next handlers overwrite it, and
        // when none finds ads it ends at 0 so updateAdPositions leaves the range alone.
        adCount = AdSelector.loadBackupIds(rsp.list);
        if(adCount > 0){
            loadGdtAds(adCount, shouldLoadMore);
            loadedCount = AdSelector.assignActions(loadedCount, rsp.list);
            return true;
        }
        return false;
    }
     private boolean handleNativeAdResult(MaterialListRsp rsp, boolean shouldLoadMore){
        // Reset because the GDT handler may have left a non-positive count.
        adCount = 0;
        if(rsp != null ){
            List<String> codeIdList = AdSelector.collectType4Ids(rsp.list);
            if(codeIdList != null){
                adCount = codeIdList.size();
            }
            if(adCount > 0){
                loadTtAds(adCount, codeIdList, shouldLoadMore);
                loadedCount = AdSelector.assignActions(loadedCount, rsp.list);
                return true;
            }
        }
        return false;
    }

    private boolean handleSpinResult(MaterialListRsp rsp, boolean shouldLoadMore){
        adCount = 0;
        if(rsp != null ){
            List<String> codeIdList = AdSelector.collectType5Ids(rsp.list);
            if(codeIdList != null){
                adCount = codeIdList.size();
            }
            if(adCount > 0){
                // The spin ads arrive in onSpinDataChanged, which inserts them into the range set
                // afterwards by updateAdPositions.
                spinViewModel.requestSpin(3);
                loadedCount = AdSelector.assignActions(loadedCount, rsp.list);
                return true;
            }
        }
        return false;

    }

    private void updateAdPositions(MaterialListRsp rsp, boolean shouldLoadMore){
        // 置广告位索引
        if(shouldLoadMore){
            // Load-more example: 23 items with one load-more view and a page of 20 gives a range
            // of 22 to 41.
            if(adCount > 0){
                int itemCount = adapter.getItemCount();
                int loadMoreViewCount = adapter.getLoadMoreViewCount();
                // The load-more view is excluded from the count so the range starts right after
                // the last material.
                adStartPos = itemCount - loadMoreViewCount;
                adEndPos = adStartPos + rsp.list.size() - 1;
            }
        }else{
            if(adCount > 0){
                // First-page example: no header and 20 items gives 0 to 19.
                adStartPos = adapter.getHeaderLayoutCount();
                adEndPos = adStartPos + rsp.list.size() - 1;
            }
        }
    }
    /**
     * Loads enough GDT ads to fill adCount slots beyond the ads the adapter still holds, and
     * clears loading when none are needed or the load throws.
     */
    private void loadGdtAds(int adCount, boolean shouldLoadMore) {
        // Recreated when adRetried changes, so a retry uses the backup id.
        if (nativeExpressAd == null || nativeExpressAdBackup != adRetried) {
            ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeExpressAd = new NativeExpressAD(getContext(), size, AdSelector.getExternIdOrBackup(2, adRetried), this);
            nativeExpressAdBackup = adRetried;
        }

        try {
            if(!shouldLoadMore){
                adapter.resetAdIndex();
            }
            // On a first page the ad index was just reset, so the adapter's remaining count is
            // taken after that reset.
            int availAD = adapter.getRemainingAdCount();
            LogUtil.log("MaterialCardRecyclerViewAdapter needAdNum = " + adCount + ", AvailableGDTADCount() = " + availAD);
            if (adCount > availAD) {
                // With no ads in stock on the first try the request is multiplied by four, then
                // capped at 10; e.g. 2 slots ask for 8 and 3 slots ask for 12, capped to 10.
                // Retries ask only for the count passed in.
                if (availAD == 0 && !adRetried) {
                    adCount = adCount * 4;
                }
                //  最多一次只能拉10条广告
                if (adCount > 10) {
                    adCount = 10;
                }
                // When availAD covers adCount, no request is made and the stocked ads serve the
                // page.
                nativeExpressAd.loadAD(adCount);
                UserStatHelper.reportEventWithKeyValue("MainListAdsLoad", "GDT", AdSelector.getExternIdOrBackup(2, adRetried));
            } else {
                loading = false;
            }
        } catch (Exception e) {
            loading = false;
        }
    }

    private void loadTtAds(int adCount, List<String> codeIdList, boolean shouldLoadMore) {
        // getContext is needed for the TT loader, so nothing loads once detached.
        if (!isAdded()) {
            return;
        }

        try {
            // A first page drops earlier ad items; load-more and retries keep them.
            if(!shouldLoadMore){
                adapter.clearAdItems();
            }

            // 一次最多能加载3条头条广告
            if (adCount > 3) {
                adCount = 3;
            }
            // One request per slot, each for a single ad, so each result comes back through
            // onNativeExpressAdLoad.
            for (int i = 0; i < adCount; ++i) {
                String codeId = null;
                // Slots beyond the list reuse its last id; e.g. adCount 3 with two ids loads ids
                // one, two, two.
                if(codeIdList != null && codeIdList.size() > 0){
                    if( i < codeIdList.size()){
                        codeId = codeIdList.get(i);
                        LogUtil.log("codeId = " + codeId);
                    }else{
                        codeId = codeIdList.get(codeIdList.size() - 1);
                    }
                }

                // With no id list, the TT id comes from getExternIdOrBackup(4, adRetried), so a
                // retry uses the backup choice.
                if (codeId == null) {
                    codeId = AdSelector.getExternIdOrBackup(4, adRetried);
                }

                // A new TTAdNative is made for each request from the shared manager.
                TTAdNative manager = TouTiaoAdInitializer.getAdManager().createAdNative(getContext());

                // Half the screen width in dp less 8, e.g. a 360 dp screen gives 172; the height
                // is fixed at 180.
                float acceptedWidth = (ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()) / 2) - 8;
                manager.loadNativeExpressAd(new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPx(8.0F), ScreenUtils.dpToPx(160.0F))
                                .setAdCount(1)
                                .setExpressViewAcceptedSize(acceptedWidth, 180.0F)
                                .build(),
                        MaterialFragment.this);
                // Counted once per slot request, under allType and the id used.
                UserStatHelper.reportEventWithLabelKeyValue("MainListAdsLoad", allType, "JRTT", codeId);
            }
        } catch (Exception e) {
            loading = false;
        }

    }

}
