/*
 * Header for the tool main screen: a banner, a horizontal category list, and a row of tool entry
 * buttons. The constructor inflates the layout, wires the category adapter, and observes a
 * DavinciBubbleStateViewModel that drives the "new" tag on the Davinci button. refreshCategories
 * fetches banner and category data and, on a successful response, fills both and shows the header.
 * A scroll listener is attached on window attach and removed on detach; it keeps the scrolling
 * flag and re-enables category reporting. Clicks on the fixed buttons and on categories route to
 * editors, URL handling or APK upgrade, and each sends analytics.
 */
package com.ixvera.ailove.biz.tool.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.dralavo.commonutil.util.CommonLogUtil;
import com.dralavo.commonutil.util.CommonUtil;
import com.dralavo.commonutil.util.ActivityUtils;
import com.dralavo.davinci.DavinciLauncher;
import com.dralavo.davinci.DavinciOption;
import com.vi.basesdk.util.ClickUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.tool.DouTuClipFaceEditGuideActivity;
import com.ixvera.ailove.biz.tool.MagicPicVenusChecker;
import com.ixvera.ailove.biz.tool.adapter.ToolMainCategoryAdapter;
import com.ixvera.ailove.biz.tool.davinci.DavinciServiceImpl;
import com.ixvera.ailove.biz.tool.davinci.ImagePickerImpl;
import com.ixvera.ailove.biz.tool.davinci.ProgressDialogFactory;
import com.ixvera.ailove.biz.tool.davinci.VenusSegmentImpl;
import com.ixvera.ailove.entity.MainCategory;
import com.ixvera.ailove.entity.MainRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.MainProto;
import com.ixvera.ailove.statistics.StatisticReporter;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.DaVinciEditResultActivity;
import com.ixvera.ailove.tool.view.ToolBannerLayout;
import com.ixvera.ailove.tool.viewmodel.DavinciBubbleStateViewModel;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import app.AppContext;

import logging.Logger;

/**
 * Serves as its own click listener for the fixed buttons and its own item-click listener for the
 * category adapter.
 */
public class ToolMainHeaderLayout extends LinearLayout implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    private ToolBannerLayout bannerLayout;
    private View davinciNewTag;
    private ToolMainCategoryAdapter categoryAdapter;
    private RecyclerView categoryRecyclerView;
    private View.OnClickListener flowImageClickListener;

    /**
     * True while the category list is dragging or settling; written only by scrollListener and
     * read through isScrolling.
     */
    private boolean scrolling = false;

    public ToolMainHeaderLayout(Context context) {
        this(context, null);
    }

    private DavinciBubbleStateViewModel bubbleViewModel;

    /**
     * The context must be a FragmentActivity, because the view model lookup and the LiveData owner
     * both cast it. initViews must run first, since it assigns categoryRecyclerView, which the
     * adapter setup uses.
     */
    public ToolMainHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(context, R.layout.tool_main_header_layout, this);

        initViews();

        categoryAdapter = new ToolMainCategoryAdapter(getContext());
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.bindToRecyclerView(categoryRecyclerView);
        categoryAdapter.setOnItemClickListener(this);

        bubbleViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(DavinciBubbleStateViewModel.class);
        // The observed Integer is passed straight to setVisibility on the tag, so the view model
        // must emit View visibility constants; the observer lives as long as the activity.
        bubbleViewModel.getVisibility().observe((FragmentActivity) getContext(), integer -> {
            ToolMainHeaderLayout.this.setDavinciTagVisibility(integer);
        });

        // Fetching after the observer is registered means the result is delivered to the tag.
        bubbleViewModel.fetchBubbleState();
    }

    /**
     * Any scroll-state change, including the return to idle, turns category reporting back on,
     * which undoes pauseCategoryAnim.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = true;
            } else {
                scrolling = false;
            }

            categoryAdapter.setReportEnabled(true);
        }
    };

    private void initViews() {
        categoryRecyclerView = findViewById(R.id.material_category_rv);
        bannerLayout = findViewById(R.id.banner_layout);
        davinciNewTag = findViewById(R.id.davinci_new_tag);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        // A 5 dp radius converted to pixels; at density 3.0 this gives 15 px.
        bannerLayout.setCornerRadius(metrics.density * 5);

        ImageSelectorUtil.loadPathDefaultSize((SimpleDraweeView) this.findViewById(R.id.tool_func_flow_image), "asset://app.example/flow_image.webp");

        final ImageView davinciEditIcon = findViewById(R.id.tool_func_davinci_edit);
        Glide.with(this).load(R.drawable.tool_main_icon_davinci).into(davinciEditIcon);

        findViewById(R.id.tool_func_flow_image).setOnClickListener(this);
        findViewById(R.id.tool_func_modify_img).setOnClickListener(this);
        findViewById(R.id.tool_func_davinci_edit).setOnClickListener(this);
        findViewById(R.id.tool_func_onekey).setOnClickListener(this);
    }

    /**
     * The request is tagged with this view's hashCode and uses CACHE_NET; the response source is
     * passed to the adapter along with the list. A negative code or missing data changes nothing,
     * so the header keeps its previous visibility.
     */
    private void getCategoryData() {
        RequestFactory.createTagged(this.hashCode(), new MainProto(1))
                .execute(CachePolicy.CACHE_NET, new ProtoCallback2() {
                    @Override
                    public void onResponse(ProtoResponse protoResp) {
                        MainRsp homePage = protoResp.getData(MainProto.class);
                        DataFrom dataFrom = protoResp.from;

                        if (protoResp.code >= 0 && homePage != null) {
                            bannerLayout.setBanners(homePage.banner, 0);

                            categoryAdapter.setDataFrom(dataFrom);
                            categoryAdapter.setNewData(homePage.category);

                            // The whole header is shown only after a successful response; the
                            // category list and the banner are then hidden separately when their
                            // lists are null or empty.
                            setVisibility(VISIBLE);
                            categoryRecyclerView.setVisibility(homePage.category != null && homePage.category.size() > 0 ? VISIBLE : GONE);

                            if (homePage.banner != null && homePage.banner.size() > 0) {
                                bannerLayout.setVisibility(VISIBLE);
                            } else {
                                bannerLayout.setVisibility(GONE);
                            }
                        }
                    }
                });
    }

    private void setDavinciTagVisibility(Integer visibility) {
        davinciNewTag.setVisibility(visibility);
    }

    /**
     * Configures the Davinci editor with this app's segment, statistics, image-picker, dialog and
     * service implementations, and with DaVinciEditResultActivity as the result screen. The view
     * model records the launch only while the "new" tag is showing, and the tag is hidden right
     * away.
     */
    private void launchDavinci() {
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(VenusSegmentImpl.class);
        option.setStatisticClass(StatisticReporter.class);
        option.setImagePicker(ImagePickerImpl.class);
        option.setIntent(new Intent(getContext(), DaVinciEditResultActivity.class));
        option.setDialogFactory(ProgressDialogFactory.class);
        option.setDebug(CommonUtil.isDebug());
        option.setDavinciService(DavinciServiceImpl.class);

        DavinciLauncher.start(getContext(), option);

        if (davinciNewTag.getVisibility() == VISIBLE) {
            bubbleViewModel.recordClick();
            davinciNewTag.setVisibility(GONE);
        }
    }

    private void reportCategoryClick(MainCategory category, int index) {
        Property property = new Property();
        property.putString("key1", category.name);
        // The position is reported 1-based, so adapter position 0 is sent as "1".
        property.putString("key2", String.valueOf(index + 1));

        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), "13201", "0001", property);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Asks MagicPicVenusChecker to prepare the "segment" and "head" models. The editor is launched
     * only from onSuccess, failures are only logged, and onClick ignores the returned boolean.
     */
    private boolean checkVenusPrepare() {
        String[] modelNames = new String[]{"segment", "head"};
        Activity activity = ActivityUtils.getActivity(getContext());

        MagicPicVenusChecker checker = new MagicPicVenusChecker(activity, modelNames);
        return checker.prepare(new MagicPicVenusChecker.VenusPrepareListener() {
            @Override
            public void onFail(String error) {
                CommonLogUtil.log(error);
                Logger.log("ToolMainHeader", error);
            }

            @Override
            public void onSuccess() {
                launchDavinci();
            }
        });
    }

    /**
     * Only turns off category reporting; the next scroll-state change turns it back on.
     */
    public void pauseCategoryAnim() {
        if (categoryAdapter == null) {
            return;
        }

        categoryAdapter.setReportEnabled(false);
    }

    /**
     * Asks the adapter to report the categories now on screen; it does not itself set the
     * reporting flag.
     */
    public void resumeCategoryAnim() {
        if (categoryAdapter == null) {
            return;
        }

        categoryAdapter.reportVisibleCategories();
    }

    public void refreshCategories() {
        getCategoryData();
    }

    /**
     * The listener is added on every attach and removed on every detach, so repeated attach and
     * detach cycles do not stack listeners. Visible categories are reported each time the header
     * reappears.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (categoryRecyclerView != null) {
            categoryRecyclerView.addOnScrollListener(scrollListener);
        }

        if (categoryAdapter != null) {
            categoryAdapter.reportVisibleCategories();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (categoryRecyclerView != null) {
            categoryRecyclerView.removeOnScrollListener(scrollListener);
        }
    }


    /**
     * Three of the buttons act only when requestWriteStoragePermission returns true, using request
     * code 2021, and the Activity cast requires the context to be one. For the onekey button, once
     * permission is granted, only the analytics event is sent.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tool_func_davinci_edit) {
            if (PermissionUtils2.requestWriteStoragePermission((Activity) getContext(), 2021)) {
                checkVenusPrepare();
                EventReporter.reportEventWithContent(getContext(), "toolMainTopFuncClick", "一键抠像");
            }
        } else if (viewId == R.id.tool_func_flow_image) {
            if (flowImageClickListener != null) {
                flowImageClickListener.onClick(v);
            }
            EventReporter.reportEventWithContent(getContext(), "toolMainTopFuncClick", "动态美图");
        } else if (viewId == R.id.tool_func_modify_img) {
            if (PermissionUtils2.requestWriteStoragePermission((Activity) getContext(), 2021)) {
                DouTuClipFaceEditGuideActivity.start(getContext());
                EventReporter.reportEventWithContent(getContext(), "toolMainTopFuncClick", "改图");
            }
        } else if (viewId == R.id.tool_func_onekey) {
            if (PermissionUtils2.requestWriteStoragePermission((Activity) getContext(), 2021)) {
                EventReporter.reportEventWithContent(getContext(), "toolMainTopFuncClick", "一键配图");
            }
        }
    }

    public void setOnFlowImageClickListener(View.OnClickListener listener) {
        flowImageClickListener = listener;
    }

    /**
     * Rapid repeat taps are dropped by ClickUtil. A category with action 2 starts an APK upgrade
     * from its url and package fields; any other action hands the url to UrlActionRouter. Both
     * paths send the event and the 1-based position report.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        MainCategory category = categoryAdapter.getItem(position);
        if (category != null) {
            if (category.action == 2) {
                ApkUpgradeUtils.startApkUpgrade(getContext(), category.url, category.app_name, category.app_package, category.class_name);
            } else {
                UrlActionRouter.handleUrl(getContext(), category.url);
            }

            StatisticsUtil.reportEvent("toolMainMaterialCategoryClick", category.name);
            reportCategoryClick(category, position);
        }
    }
}
