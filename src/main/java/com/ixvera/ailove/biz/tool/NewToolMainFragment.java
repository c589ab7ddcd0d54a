/*
 * Drives the main material feed: a two-column staggered list under a category header, with
 * pull-to-refresh and paging, filled from MaterialAllReq pages and mixed with native express ads
 * from one of three sources. createView builds the views and adapter, initViews wires paging,
 * refresh and scroll listeners, and initData requests page 1. Each response goes through
 * applyResult, which tries the ad sources in turn and records the adapter range the ads belong in.
 * The loading flag blocks overlapping page loads until a response, ad callback or failure path
 * clears it. After one failed ad attempt adRetried switches the next request to backup ids, and it
 * is cleared again once ads arrive.
 */
package com.ixvera.ailove.biz.tool;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.ad.spin.SpinViewModel;
import com.ixvera.ailove.biz.tool.adapter.ToolMainMaterialAdapter;
import com.ixvera.ailove.biz.tool.listener.HomeMainBrowserScrollListener;
import com.ixvera.ailove.biz.tool.view.ToolMainHeaderLayout;
import com.ixvera.ailove.entity.ToolMainMaterialListRsp;
import com.ixvera.ailove.net.LoadType;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.MaterialAllReq;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.NetTypeUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;
import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;

import event2.FlowImageClickEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewToolMainFragment extends BaseFragment implements BiMainActivity.TabClickListener, NativeExpressAD.NativeExpressADListener, TTAdNative.NativeExpressAdListener {
    private ToolMainMaterialAdapter adapter;
    private RelativeLayout errorLayout;
    private ToolMainHeaderLayout headerLayout;
    private BiPtrFrameLayout ptrLayout;
    private HomeMainBrowserScrollListener scrollListener;
    private ViewGroup searchLayout;
    private SpinViewModel spinViewModel;
    private RecyclerView recyclerView = null;
    /**
     * Last page that was applied; it starts at 1, and load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last non-empty response; before any response it is 2, so the first
     * pull-up may still request page 2.
     */
    private int maxPage = 2;
    /**
     * Set when loadPage starts and cleared by the result, ad or failure paths; while it is true,
     * further loadPage calls return at once.
     */
    private boolean loading = false;
    /**
     * Number of ad slots wanted by the current page, overwritten by each apply*Ads method that
     * runs, and reused as the request size when a retry is made.
     */
    private int adCount = 0;
    /**
     * Adapter positions of the first and last rows of the page just added, computed in
     * updateAdPositions and passed to adapter.addItems so ads go into that range.
     */
    private int adStartPosition = 0;
    private int adEndPosition = 0;
    /**
     * True after one failed ad attempt. getExternIdOrBackup then receives true, and no further
     * retry is made until a successful load clears the flag.
     */
    private boolean adRetried = false;
    /**
     * Running value threaded through AdSelector.assignActions from page to page; reset to 0
     * whenever the list is replaced rather than appended.
     */
    private int adOffset = 0;
    private NativeExpressAD nativeExpressAd = null;
    private boolean nativeExpressAdBackup = false;

    private void onSearchClick(View v) {
        ToolMainSearchActivity.start(getActivity(), null, 0);
        EventReporter.reportEvent(getActivity(), "dtHomePageSearchClick");
    }

    /**
     * Inflated once and then reused. If the activity is already gone before the first inflation,
     * it returns null. Tapping its error view reloads the categories and page 1 as FIRST_IN.
     */
    private RelativeLayout createErrorLayout() {
        if (this.errorLayout == null && getActivity() != null) {
            this.errorLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tool_main_error_layout, null);
            this.errorLayout.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    NewToolMainFragment.this.headerLayout.refreshCategories();
                    NewToolMainFragment.this.loadPage(LoadType.FIRST_IN, 1);
                }
            });
        }
        return this.errorLayout;
    }

    /**
     * Requests one page and handles the response according to where it came from. Cached data
     * fills the list and ends the indicators. Network data also decides between load-more failure
     * and completion, and whether the empty view is needed.
     */
    private void loadPage(final LoadType loadType, final int page) {
        if (this.loading) {
            return;
        }
        this.loading = true;
        // Past the last known page no request is made. For example, with maxPage 3 a call for page
        // 4 marks the end of loading and releases the flag.
        if (this.maxPage < page) {
            this.adapter.loadMoreEnd();
            this.loading = false;
            return;
        }
        // Only paging requests skip the cache
        CachePolicy policy = !isLoadMoreType(loadType) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        RequestFactory.createTagged(hashCode(), new MaterialAllReq(page)).execute(policy, new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // Responses that arrive after the fragment has lost its activity are dropped.
                if (NewToolMainFragment.this.getActivity() != null) {
                    DataFrom from = response.from;
                    ToolMainMaterialListRsp rsp = response.getData(MaterialAllReq.class);
                    // Only a positive code with a non-empty list updates the paging state and the
                    // list; an empty page leaves the old items in place.
                    if (response.code > 0 && rsp != null) {
                        ArrayList<MaterialItem> list = rsp.list;
                        if (list != null && list.size() > 0) {
                            NewToolMainFragment.this.maxPage = rsp.totalPageCount;
                            NewToolMainFragment.this.currentPage = page;
                            NewToolMainFragment.this.applyResult(rsp, from, NewToolMainFragment.this.isLoadMoreType(loadType));
                            if (from == DataFrom.Net) {
                                NewToolMainFragment.this.scrollListener.refreshExposure();
                            }
                        }
                    }
                    // Cached data ends the indicators only when something is shown, then releases
                    // loading at once.
                    if (from == DataFrom.Cache) {
                        if (NewToolMainFragment.this.adapter.getItemCount() > 0) {
                            NewToolMainFragment.this.adapter.loadMoreComplete();
                            NewToolMainFragment.this.ptrLayout.refreshComplete();
                        }
                        NewToolMainFragment.this.loading = false;
                    } else if (from == DataFrom.Net) {
                        // A pull-up with no parsed data shows the load-more failure state. Any
                        // other network result completes load-more. Here loading is released only
                        // when nothing usable came back, because a good page leaves that to
                        // applyResult or the ad callbacks.
                        if (loadType == LoadType.PULL_UP && rsp == null) {
                            NewToolMainFragment.this.adapter.loadMoreFail();
                            NewToolMainFragment.this.loading = false;
                        } else {
                            NewToolMainFragment.this.adapter.loadMoreComplete();
                            if (response.code <= 0 || rsp == null || rsp.list == null || rsp.list.size() == 0) {
                                NewToolMainFragment.this.loading = false;
                            }
                        }
                        NewToolMainFragment.this.ptrLayout.refreshComplete();
                        // When only header rows remain, the error layout becomes the empty view;
                        // tapping it retries page 1.
                        if (NewToolMainFragment.this.adapter.getItemCount()
                                - NewToolMainFragment.this.adapter.getHeaderLayoutCount() == 0) {
                            NewToolMainFragment.this.adapter.setEmptyView(NewToolMainFragment.this.createErrorLayout());
                            NewToolMainFragment.this.loading = false;
                        }
                    }
                }
            }
        });
    }

    private boolean isLoadMoreType(LoadType loadType) {
        // FIRST_IN and PULL_DOWN replace the list; every other type, such as PULL_UP, appends to
        // it.
        return (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN) ? false : true;
    }

    private void initViewModel() {
        this.spinViewModel = ViewModelProviders.of(this).get(SpinViewModel.class);
        // Observed with this fragment as lifecycle owner; spin results come back through
        // onSpinDataChanged.
        this.spinViewModel.getRspLiveData().observe(this, list -> onSpinDataChanged(list));
    }

    /**
     * With an empty spin result, it gives up if a retry was already made or the network is down.
     * Otherwise it passes the page range and the numbers 5 and 4 (the same numbers in the names of
     * the spin and Toutiao id collectors) to replaceExternalAdType, then asks Toutiao with backup
     * ids. isLoadMore is true there, so the adapter's ads are not cleared.
     */
    private void onSpinDataChanged(List types) {
        if (types == null || types.isEmpty()) {
            if (this.adRetried || !NetTypeUtils.isNetworkAvailable(getContext())) {
                finishAdLoad();
                return;
            }
            AdSelector.replaceExternalAdType(this.adapter.getData(), this.adStartPosition, this.adEndPosition, 5, 4);
            this.adRetried = true;
            loadToutiaoAd(this.adCount, null, true);
            return;
        }
        this.adapter.addItems(types, false, this.adStartPosition, this.adEndPosition);
        this.adRetried = false;
        finishAdLoad();
    }

    /**
     * Cached data always replaces the list and releases loading. Network data tries GDT, then
     * Toutiao, then spin, and stops at the first source that finds ad slots. If none finds any,
     * loading is released here. Ad positions are computed before the page is added.
     */
    private void applyResult(ToolMainMaterialListRsp response, DataFrom from, boolean isLoadMore) {
        if (!isLoadMore) {
            this.adOffset = 0;
        }
        if (from == DataFrom.Cache) {
            this.adapter.setNewData(response.list);
            this.loading = false;
        } else if (from == DataFrom.Net) {
            // Short-circuit evaluation means later sources run only when earlier ones found
            // nothing, so adCount ends up as the count of the source in use, or 0.
            if (!applyGdtAds(response, isLoadMore) && !applyToutiaoAds(response, isLoadMore) && !applySpinAds(response, isLoadMore)) {
                this.loading = false;
            }
            updateAdPositions(response, isLoadMore);
            if (isLoadMore) {
                this.adapter.addData(response.list);
            } else {
                this.adapter.setNewData(response.list);
            }
        }
    }

    /**
     * On append, the start is the old item count minus the load-more row. For example, 21 items
     * including a 1-row footer give a start of 20, and a 10-item page gives an end of 29. On the
     * first page, the start is the header count. The positions are left unchanged when adCount is
     * 0.
     */
    private void updateAdPositions(ToolMainMaterialListRsp response, boolean isLoadMore) {
        if (isLoadMore) {
            if (this.adCount > 0) {
                this.adStartPosition = this.adapter.getItemCount() - this.adapter.getLoadMoreViewCount();
                this.adEndPosition = (this.adStartPosition + response.list.size()) - 1;
                return;
            }
            return;
        }
        int i = this.adCount;
        if (i > 0) {
            this.adStartPosition = this.adapter.getHeaderLayoutCount();
            this.adEndPosition = (this.adStartPosition + response.list.size()) - 1;
        }
    }

    /**
     * Counts the type-4 ids in the page. If any are found, it starts Toutiao requests and advances
     * adOffset through assignActions.
     */
    private boolean applyToutiaoAds(ToolMainMaterialListRsp response, boolean isLoadMore) {
        List<String> ids;
        this.adCount = 0;
        if (response != null && (ids = AdSelector.collectType4Ids(response.list)) != null) {
            this.adCount = ids.size();
            if (this.adCount > 0) {
                loadToutiaoAd(this.adCount, ids, isLoadMore);
                this.adOffset = AdSelector.assignActions(this.adOffset, response.list);
                return true;
            }
        }
        return false;
    }

    /**
     * If the page holds type-5 ids, it asks the spin view model instead. The result arrives later
     * in onSpinDataChanged, not here.
     */
    private boolean applySpinAds(ToolMainMaterialListRsp response, boolean isLoadMore) {
        List<String> ids;
        this.adCount = 0;
        if (response != null && (ids = AdSelector.collectType5Ids(response.list)) != null) {
            this.adCount = ids.size();
            if (this.adCount > 0) {
                this.spinViewModel.requestSpin(3);
                this.adOffset = AdSelector.assignActions(this.adOffset, response.list);
                return true;
            }
        }
        return false;
    }

    private boolean applyGdtAds(ToolMainMaterialListRsp response, boolean isLoadMore) {
        // The count returned by loadBackupIds decides whether GDT is used. response is not
        // null-checked here; applyResult only passes non-null responses.
        this.adCount = AdSelector.loadBackupIds(response.list);
        int i = this.adCount;
        if (i > 0) {
            loadGdtAd(i, isLoadMore);
            this.adOffset = AdSelector.assignActions(this.adOffset, response.list);
            return true;
        }
        return false;
    }

    /**
     * Sends one Toutiao request per needed ad, capped at 3, each asking for one ad and reporting
     * to this fragment. It uses the i-th id while ids last, then repeats the last id; with no ids
     * it uses getExternIdOrBackup(4, adRetried). For example, 5 ads needed with ids [a, b] give
     * three requests: a, b, b.
     */
    private void loadToutiaoAd(int needAdNum, List<String> codeIds, boolean isLoadMore) {
        if (!isAdded()) {
            return;
        }
        try {
            // A first-page load clears the adapter's stored ads before new ones are requested.
            if (!isLoadMore) {
                this.adapter.clearItems();
            }
            if (needAdNum > 3) {
                needAdNum = 3;
            }
            for (int i = 0; i < needAdNum; i++) {
                String codeId = null;
                if (codeIds != null && codeIds.size() > 0) {
                    if (i < codeIds.size()) {
                        codeId = codeIds.get(i);
                        LogUtil.log("codeId = " + codeId);
                    } else {
                        codeId = codeIds.get(codeIds.size() - 1);
                    }
                }
                if (codeId == null) {
                    codeId = AdSelector.getExternIdOrBackup(4, this.adRetried);
                }
                // Each ad is half the screen width minus 8 dp, to fit one column. For example, a
                // 360 dp screen gives 172 dp wide by 180 dp high.
                float expressViewWidth = (ScreenUtils.px2dp(ScreenUtils.getScreenWidth()) / 2) - 8;
                AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).supportRenderControl().setImageAcceptedSize(ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dp2px(8.0f), ScreenUtils.dp2px(160.0f)).setAdCount(1).setExpressViewAcceptedSize(expressViewWidth, 180.0f).setAdLoadType(TTAdLoadType.LOAD).build();
                TouTiaoAdInitializer.getAdManager().createAdNative(getContext()).loadNativeExpressAd(adSlot, this);
                UserStatHelper.reportEventWithLabelKeyValue("MainListAdsLoad", "Main", "JRTT", codeId);
            }
        } catch (Exception e) {
            // Any failure while building or sending requests releases loading so paging can
            // continue.
            this.loading = false;
        }
    }

    /**
     * Requests only when more ads are needed than the adapter still holds (getRemainingCount);
     * otherwise loading is released at once. For example, need 3 with 0 held on a first attempt
     * requests 12; need 5 gives 20, capped at 10.
     */
    private void loadGdtAd(int needAdNum, boolean isLoadMore) {
        // Reused while adRetried matches the value it was created with, otherwise recreated so its
        // code id follows adRetried. ADSize(-1, -2) is full width with automatic height.
        if (this.nativeExpressAd == null || this.nativeExpressAdBackup != this.adRetried) {
            ADSize adSize = new ADSize(-1, -2);
            this.nativeExpressAd = new NativeExpressAD(getContext(), adSize, AdSelector.getExternIdOrBackup(2, this.adRetried), this);
            this.nativeExpressAdBackup = this.adRetried;
        }
        try {
            if (!isLoadMore) {
                // A first-page load resets the adapter's loaded-ad index so held ads are placed
                // from the start again.
                this.adapter.resetLoadedAdIndex();
            }
            int availablseNum = this.adapter.getRemainingCount();
            LogUtil.log("ToolMainMaterialAdapter needAdNum = " + needAdNum + ", AvailableGDTADCount() = " + availablseNum);
            if (needAdNum > availablseNum) {
                // Nothing cached yet: request extra ads on the first attempt
                if (availablseNum == 0 && !this.adRetried) {
                    needAdNum *= 4;
                }
                this.nativeExpressAd.loadAD(needAdNum > 10 ? 10 : needAdNum);
                UserStatHelper.onEvent("MainListAdsLoad", "GDT", AdSelector.getExternIdOrBackup(2, this.adRetried));
            } else {
                this.loading = false;
            }
        } catch (Exception e) {
            this.loading = false;
        }
    }

    /**
     * Shared end of every ad path: it releases loading and stops both the pull-to-refresh and the
     * load-more indicators.
     */
    private void finishAdLoad() {
        this.loading = false;
        this.ptrLayout.refreshComplete();
        this.adapter.loadMoreComplete();
    }

    @Override // com.ixvera.ailove.BaseFragment
    protected void initData() {
        this.headerLayout.refreshCategories();
        loadPage(LoadType.FIRST_IN, this.currentPage);
    }

    @Override // com.ixvera.ailove.BaseFragment
    protected void initViews() {
        initViewModel();
        this.searchLayout.setOnClickListener(view -> onSearchClick(view));
        // Stops once currentPage passes maxPage; otherwise it asks for the next page as PULL_UP.
        // loadPage repeats the check against the requested page.
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override // com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
            public void onLoadMoreRequested() {
                if (NewToolMainFragment.this.currentPage > NewToolMainFragment.this.maxPage) {
                    NewToolMainFragment.this.adapter.loadMoreEnd();
                } else {
                    NewToolMainFragment newToolMainFragment = NewToolMainFragment.this;
                    newToolMainFragment.loadPage(LoadType.PULL_UP, newToolMainFragment.currentPage + 1);
                }
            }
        }, this.recyclerView);
        this.ptrLayout.setPtrHandler(new PtrHandler() {
            @Override // in.srain.cube.views.ptr.PtrHandler
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is refused while the header is scrolling, so a header scroll is not
                // taken as a pull.
                if (NewToolMainFragment.this.headerLayout.isScrolling()) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override // in.srain.cube.views.ptr.PtrHandler
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down pauses the category animation, reloads the categories and fetches page
                // 1; onVisible resumes the animation.
                NewToolMainFragment.this.headerLayout.pauseCategoryAnim();
                NewToolMainFragment.this.headerLayout.refreshCategories();
                NewToolMainFragment.this.loadPage(LoadType.PULL_DOWN, 1);
            }
        });
        this.headerLayout.setOnFlowImageClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                EventBus.getDefault().post(new FlowImageClickEvent());
            }
        });
        // The exposure tracker is refreshed after network pages and flushed in onDestroy.
        this.scrollListener = new HomeMainBrowserScrollListener(this.recyclerView, this.adapter);
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    @Override // com.ixvera.ailove.BaseFragment
    protected View createView(LayoutInflater inflater) {
        FragmentActivity activity = getActivity();
        this.rootView = inflater.inflate(R.layout.new_tool_main_fragment, null);
        this.ptrLayout = (BiPtrFrameLayout) findView(R.id.ptr_layout);
        this.recyclerView = (RecyclerView) findView(R.id.tool_main_brv);
        this.searchLayout = (ViewGroup) findView(R.id.search_layout);
        ((TextView) findView(R.id.keyword_et)).setText("搜索素材");
        // The adapter must exist before the header is added. The list uses two columns, matching
        // setColumnCount(2) and the vertical staggered grid below.
        this.adapter = new ToolMainMaterialAdapter(activity, 0, this.recyclerView, getLifecycle());
        int margin = ScreenUtils.dip2px(RuntimeContext.getContext(), 8.0f);
        this.adapter.setSpacing(margin, margin);
        this.adapter.setColumnCount(2);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        // Lets the header stay visible while the empty view is shown.
        this.adapter.setHeaderAndEmpty(true);
        this.headerLayout = new ToolMainHeaderLayout(activity);
        this.adapter.addHeaderView(this.headerLayout);
        this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return this.rootView;
    }

    @Override // com.ixvera.ailove.BaseFragment
    protected void onVisible() {
        ToolMainHeaderLayout toolMainHeaderLayout = this.headerLayout;
        // The animation is resumed only once the header is attached to a window.
        if (toolMainHeaderLayout != null && toolMainHeaderLayout.isAttachedToWindow()) {
            this.headerLayout.resumeCategoryAnim();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<LocalResource> result;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086 && (result = ResourceSelectorAPI.getResult(resultCode, data)) != null) {
            result.size();
        }
    }

    @Override // com.ixvera.ailove.BiMainActivity.TabClickListener
    public void tabOnClick(View tabView) {
        this.recyclerView.scrollToPosition(0);
        this.ptrLayout.autoRefresh();
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onNoAD(AdError adError) {
        if (!isAdded()) {
            return;
        }
        LogUtil.log(String.format("广告加载失败，错误码：%d，错误信息：%s", Integer.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
        UserStatHelper.onEvent("MainListNoAds", "GDT", AdSelector.getExternIdOrBackup(2, this.adRetried));
        if (!this.adRetried && NetTypeUtils.isNetworkAvailable(getContext())) {
            this.adRetried = true;
            loadGdtAd(this.adCount, true);
            return;
        }
        finishAdLoad();
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onADLoaded(List<NativeExpressADView> ads) {
        if (!isAdded()) {
            return;
        }
        if (ads == null || ads.size() == 0) {
            return;
        }
        LogUtil.log("ToolMainMaterialAdapter 成功加载广点通广告：" + ads.size() + "条");
        this.adapter.addItems(ads, this.adRetried, this.adStartPosition, this.adEndPosition);
        this.adRetried = false;
        finishAdLoad();
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onRenderFail(NativeExpressADView adView) {
        UserStatHelper.onEvent("MainListAdsRenderFail", "GDT", AdSelector.getExternIdOrBackup(2, this.adRetried));
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onRenderSuccess(NativeExpressADView adView) {
        UserStatHelper.onEvent("MainListAdsRenderSuccess", "GDT", AdSelector.getExternIdOrBackup(2, this.adRetried));
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onADExposure(NativeExpressADView adView) {
        UserStatHelper.onEvent("MainListAdsExposure", "GDT", AdSelector.getExternIdOrBackup(2, this.adRetried));
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onADClicked(NativeExpressADView adView) {
        // An Integer tag on the ad view is reported as an extra FeedAdsClick event.
        Object obj = adView.getTag();
        if (obj instanceof Integer) {
            UserStatHelper.onEvent("FeedAdsClick", "MAIN", String.valueOf(((Integer) obj).intValue()));
        }
        UserStatHelper.onEvent("MainListAdsClick", "GDT", AdSelector.getExternIdOrBackup(2, this.adRetried));
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onADClosed(NativeExpressADView adView) {
    }

    @Override // com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (!isAdded()) {
            return;
        }
        if (ads == null || ads.size() == 0) {
            return;
        }
        LogUtil.log("ToolMainMaterialAdapter 成功加载头条广告：" + ads.size() + "条");
        this.adapter.addItems(ads, this.adRetried, this.adStartPosition, this.adEndPosition);
        this.adRetried = false;
        finishAdLoad();
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdNative.ErrorListener
    public void onError(int code, String message) {
        UserStatHelper.reportEventWithLabelKeyValue("MainListAdsError", "Main", "JRTT", AdSelector.getExternIdOrBackup(4, this.adRetried));
        LogUtil.log("ToolMainMaterialAdapter loadTTAD onError code:" + code + ",msg:" + message);
        if (!this.adRetried && NetTypeUtils.isNetworkAvailable(getContext())) {
            this.adRetried = true;
            loadToutiaoAd(this.adCount, null, true);
            return;
        }
        finishAdLoad();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Pending exposures are flushed before the listener is detached.
        if (this.scrollListener != null && this.recyclerView != null) {
            this.scrollListener.flushExposure();
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }
    }
}
