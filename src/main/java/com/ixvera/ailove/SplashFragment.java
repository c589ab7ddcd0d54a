/*
 * Runs the app's launch screen: it gates startup on a privacy consent dialog, then shows a local
 * default splash while it asks the server which splash ad to show, and finally opens the main
 * activity. The server's answer becomes splashInfo, and dispatchSplash uses AdSelector to route it
 * to a self-hosted picture, the GDT SDK, the Toutiao (CSJ) SDK or the SpinViewModel feed. Every
 * path, whether an ad closes, fails, is skipped, counts down or times out, ends in finishSplash.
 * finishSplash works together with the finishPending flag that onPause and onResume maintain.
 * Countdown, retry and timeout runnables are posted on TaskExecutor's main handler, and the fields
 * that hold them let onDestroy remove them.
 */
package com.ixvera.ailove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PrefUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ixvera.ailove.ad.spin.SpinViewModel;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.AdInfoByPlaceRsp;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.entity.Splash;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.AdByPlaceReq;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.tool.SplashCache;
import com.ixvera.ailove.tool.SplashFetchTask;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.ApkUpgradeUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.PrivacyPortalDialog;
import com.ixvera.ailove.view.PrivacyTipsDialog;
import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.valbevik.ValbeVikTracker;

/**
 * Implements SplashADListener so that the SplashAD built in loadGdtAd can report to the onAD* and
 * onNoAD callbacks of this fragment. createView, initViews and initData are the BaseFragment
 * hooks; initData starts the whole flow.
 */
public class SplashFragment extends BaseFragment implements SplashADListener {

    /**
     * Holds the most recently scheduled delayed finish, so onDestroy can remove it from the main
     * handler.
     */
    private SplashRetryTask retryTask;
    /**
     * Replaced on every tick by SkipCountdownTask, so it always points at the next pending tick.
     */
    private SkipCountdownTask countdownTask;
    /**
     * Set once by startTimeout and removed in onDestroy.
     */
    private SplashTimeoutTask timeoutTask;
    private View splashContainer;
    private TextView shortDescText;
    private ImageView bgImage;
    private SplashAD gdtSplashAd;
    private ViewGroup adContainer;
    private TextView skipView;
    private ImageView descLogo;
    private RelativeLayout rootLayout;
    private String channel;
    private TextView versionText;
    private Dialog privacyDialog;
    private View logoIcon;
    private View yybIcon;
    private TextView appNameText;
    /**
     * finishSplash navigates only when this is already true; otherwise it just sets it. onResume
     * sets it to true, so after the first resume a single finishSplash call opens the main
     * activity. onPause may clear it, so a finish requested in the background waits for the next
     * onResume.
     */
    private boolean finishPending = false;
    /**
     * Set just before the GDT request so that onNoAD can measure how long the request took.
     */
    private long adRequestTime = 0L;
    /**
     * Becomes true only when the server returns an open splash ad; SplashTimeoutTask reads it to
     * decide whether to leave.
     */
    private boolean splashReady;
    /**
     * Stays null until requestSplashAd accepts a response, so the AdSelector calls made before
     * then receive null.
     */
    private Splash splashInfo;

    private SpinViewModel spinViewModel;

    /**
     * The consent flag persists in preferences, so the portal dialog appears only until the user
     * accepts once; later launches go straight into startSplashFlow.
     */
    private void showPrivacyDialog() {
        if (!PrefUtil.getBoolean("privacy_portal_showed", false)) {
            privacyDialog = new PrivacyPortalDialog(getActivity());
            ((PrivacyPortalDialog) privacyDialog).setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // In the listener, 2 means accept and 1 means decline; any other value is
                    // ignored. Accepting saves the flag and initialises the SDKs before the splash
                    // flow, so analytics and ad SDKs start only after consent.
                    if (2 == which) {
                        PrefUtil.putBoolean("privacy_portal_showed", true);
                        initSdks();
                        startSplashFlow();
                    } else if (1 == which) {
                        // Declining does not leave at once; the tips dialog gives the user a
                        // second chance to accept.
                        privacyDialog.dismiss();
                        showExitDialog();
                    }
                }
            });
            privacyDialog.show();
        } else {
            // When consent was given earlier, initSdks is not called here.
            startSplashFlow();
        }
    }

    private void initSdks() {
        // initApp runs before initAnalytics.
        BiApplication.getApplicationInstance().initApp();
        BiApplication.getApplicationInstance().initAnalytics();
    }

    /**
     * Starts the background fetch and the ad request, paints the local splash and arms the
     * 3-second timeout. It runs after consent, both from the dialogs and on later launches.
     */
    private void startSplashFlow() {
        channel = SplashFragment.getMetaDataString(getActivity(), "UMENG_CHANNEL");
        // For one specific channel value from the manifest meta-data, the app name label is
        // replaced with a string resource.
        if ("huawei".equalsIgnoreCase(channel)) {
            appNameText.setText(getResources().getString(R.string.bi_name));
        }
        // SplashFetchTask fills SplashCache, which showDefaultSplash reads on a later launch.
        TaskExecutor.submitTask(new SplashFetchTask());
        requestSplashAd();
        showDefaultSplash();
        startTimeout();
        // The ABI report sits in a try block so that a reporting failure cannot stop the splash
        // flow that has already started.
        try {
            EventReporter.reportEventWithContentDefault("DevCPUABI", Arrays.toString(Build.SUPPORTED_ABIS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishSplash() {
        // Navigation also needs the fragment to be attached; when it is not, the call only records
        // the request, and the next onResume repeats it.
        if (isAdded() && finishPending) {
            startMainActivity();
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            finishPending = true;
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), BiMainActivity.class);
        // NEW_TASK is set because the activity is started from the fragment.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showPicSplash(final Splash info) {
        // Returns without a countdown or a finish. The 3-second timeout does not fire here,
        // because splashReady is already true.
        if (info == null || getContext() == null) {
            return;
        }

        // Hiding the local splash also updates the skip button and the bottom logo for the current
        // ad type.
        setLocalSplashVisible(false);

        // A non-positive iShowTime falls back to 1 second. For example, iShowTime 0 gives a
        // 1-second countdown and iShowTime 4 gives 4 seconds before finishSplash.
        int showTime = info.iShowTime > 0 ? info.iShowTime : 1;
        countdownTask = new SkipCountdownTask(this, showTime);
        TaskExecutor.getMainHandler().post(countdownTask);

        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getActivity());
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing without a link. iUrlOperType 1 routes the link as an in-app
                // URL action; any other value treats it as a download, passing the app name and
                // package name. A click event is recorded only when the link is non-empty.
                if (!TextUtils.isEmpty(info.sLink)) {
                    if (info.iUrlOperType == 1) {
                        UrlActionRouter.handleUrl(getActivity(), info.sLink);
                    } else {
                        ApkUpgradeUtils.startUpgradeWithName(getContext(), info.sLink, info.sAppName, info.sPkgName);
                    }
                    UserStatHelper.onEvent("SplashAdsClick", "AGENT", String.valueOf(info.lAdId));
                }
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSplash();
            }
        });
        if (!TextUtils.isEmpty(info.sPicUrl)) {
            // The decode size is the screen minus 110dp, the same height as the bottom logo band
            // used elsewhere in this fragment.
            ResizeOptions modelSize = new ResizeOptions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(110));
            ImageSelectorUtil.loadPathWithOptions(simpleDraweeView, info.sPicUrl, modelSize);
        }
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        // FIT_XY stretches the picture to fill the container, ignoring its aspect ratio.
        GenericDraweeHierarchy draweeHierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        simpleDraweeView.setHierarchy(draweeHierarchy);
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);
        adContainer.addView(simpleDraweeView, rl);
        // Exposure is recorded as soon as the view is added, not when the image finishes loading.
        UserStatHelper.onEvent("SplashAdsExposure", "AGENT", String.valueOf(info.lAdId));
    }

    /**
     * Every early exit (no data, closed ad, special user) goes through here, so a failed request
     * still leaves the screen after a short delay.
     */
    private void scheduleSplashFinish(long delayMillis) {
        retryTask = new SplashRetryTask(this);
        TaskExecutor.getMainHandler().postDelayed(retryTask, delayMillis);
    }

    /**
     * A null or empty list leaves after 1 second; otherwise only the first item is shown.
     */
    private void onSpinAdsLoaded(List<ValbeVikRsp> rsp) {
        if (rsp == null || rsp.isEmpty()) {
            scheduleSplashFinish(1000);
            return;
        }
        showValbeVik(rsp.get(0));
    }

    /**
     * Raw screen coordinates of the last press and release on the feed image, handed to the
     * response item when it is clicked.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;
    private float touchUpX = 0f;
    private float touchUpY = 0f;

    /**
     * Returns false so that the view still handles the gesture and its click listener fires after
     * ACTION_UP.
     */
    private boolean onSpinTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getRawX();
            touchUpY = event.getRawY();
        }
        return false;
    }

    /**
     * The touch coordinates go into the item before its click handler runs, so that handler sees
     * the positions of the tap that triggered it; 2 is passed as a fixed argument.
     */
    private void onValbeVikClick(ValbeVikRsp rsp, View view) {
        rsp.setOnTouchDownX(touchDownX);
        rsp.setOnTouchDownY(touchDownY);
        rsp.setOnTouchUpX(touchUpX);
        rsp.setOnTouchUpY(touchUpY);
        rsp.onValbeVikRspItemClick(getContext(), 2);
    }

    /**
     * Unlike the picture path, the countdown here is fixed at 5 seconds, whatever the item
     * contains.
     */
    private void showValbeVik(ValbeVikRsp rsp) {
        if (rsp == null) {
            return;
        }
        // 需要增加曝光
        ValbeVikTracker.Helper.report(rsp, "ValbeVikImpTrackers");
        setLocalSplashVisible(false);
        countdownTask = new SkipCountdownTask(this, 5);
        TaskExecutor.getMainHandler().post(countdownTask);

        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getActivity());
        // The touch listener runs before the click listener, which is what fills the coordinates
        // onValbeVikClick reads.
        simpleDraweeView.setOnTouchListener((v, event) -> onSpinTouch(v, event));
        simpleDraweeView.setOnClickListener(v -> onValbeVikClick(rsp, v));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSplash();
            }
        });
        ResizeOptions modelSize = new ResizeOptions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(110));
        ImageSelectorUtil.loadPathWithOptions(simpleDraweeView, rsp.imgUrl(), modelSize);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy draweeHierarchy = builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        simpleDraweeView.setHierarchy(draweeHierarchy);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);
        adContainer.addView(simpleDraweeView, rl);
    }

    private void loadGdtSplash() {
        // Passes this fragment as the SDK listener, with a fetch delay of 0.
        loadGdtAd(getActivity(), adContainer, skipView, "YOUR_GDT_APP_ID", AdSelector.getSplashExternId(splashInfo), this, 0);
    }

    private void loadValbeVik() {
        // Casts the context, so the host must be a FragmentActivity. The ViewModel and the
        // observer are scoped to the activity rather than to the fragment view.
        spinViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(SpinViewModel.class);
        spinViewModel.getRspLiveData().observe((FragmentActivity) getContext(), rsp -> onSpinAdsLoaded(rsp));
        // The result arrives through the LiveData observer in onSpinAdsLoaded, not as a return
        // value.
        spinViewModel.requestSpin(2);
    }

    /**
     * Loads a Toutiao splash through the CSJ SDK. The ad's view is attached only in
     * onSplashRenderSuccess; a load or render failure, or the ad closing, ends in finishSplash.
     */
    private void loadToutiaoSplash() {
        final Context ctx = getContext();
        if (isUnavailable() || ctx == null) {
            scheduleSplashFinish(1000);
            return;
        }
        // 创建TTAdNative对象,用于调用广告请求接口
        AdSlot mAdSlot = new AdSlot.Builder().setCodeId(AdSelector.getSplashExternId(splashInfo)) //广告代码位ID
                .setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The ad manager must already be initialised, which happens through initSdks or elsewhere
        // in the app.
        TTAdNative mTTAdNative = TouTiaoAdInitializer.getAdManager().createAdNative(ctx);
        // Passed to loadSplashAd as its timeout in milliseconds.
        int splashTimeOut = 3000;
        mTTAdNative.loadSplashAd(mAdSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                LogUtil.info("TT AD onSplashLoadSuccess");
                final Context ctx = getContext();
                if (ad == null || isUnavailable() || ctx == null) {
                    scheduleSplashFinish(1000);
                    return;
                }

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                UserStatHelper.onEvent("SplashAdsTimeOut", "JRTT", AdSelector.getSplashExternId(splashInfo));
                EventReportRequest.sendEvent("TTSplashADError", "LoadSplashADFail, onSplashLoadFail");
                if (error != null) {
                    LogUtil.info("TT AD onSplashLoadFail:" + "errCode=" + error.getCode() + ", errMsg=" + error.getMsg());
                } else {
                    LogUtil.info("TT AD onSplashLoadFail!");
                }
                finishSplash();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.info("TT AD onSplashAdLoad");
                final Context ctx = getContext();
                if (ad == null || isUnavailable() || ctx == null) {
                    scheduleSplashFinish(1000);
                    return;
                }
                // Clears the container before adding the SDK view, so no earlier picture stays
                // underneath it.
                setLocalSplashVisible(false);
                adContainer.removeAllViews();
                View splashView = ad.getSplashView();
                adContainer.addView(splashView);
                // Builds a new 110dp white band with the app logo, pinned to the bottom of the
                // root layout, in place of the field's reference to the inflated logo view.
                descLogo = new ImageView(ctx);
                descLogo.setPadding(ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(30), ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(30));
                descLogo.setImageResource(R.drawable.app_desc_logo);
                descLogo.setBackgroundColor(Color.WHITE);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(110));
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                descLogo.setLayoutParams(params1);

                rootLayout.addView(descLogo);

                ImageView logo = new ImageView(ctx);
                // A 15dp badge at the bottom right, 5dp from the right edge; its 115dp bottom
                // margin puts it 5dp above the 110dp band.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params2.rightMargin = ScreenUtils.dpToPx(5);
                params2.bottomMargin = ScreenUtils.dpToPx(115);
                logo.setLayoutParams(params2);
                logo.setImageResource(R.drawable.toutiao_ad_logo);

                rootLayout.addView(logo);
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        LogUtil.debug("TT AD onSplashAdClick");
                        UserStatHelper.onEvent("SplashAdsClick", "JRTT", AdSelector.getSplashExternId(splashInfo));
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        LogUtil.debug("TT AD onSplashAdShow");
                        UserStatHelper.onEvent("SplashAdsExposure", "JRTT", AdSelector.getSplashExternId(splashInfo));
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int errType) {
                        finishSplash();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                UserStatHelper.onEvent("SplashAdsError", "JRTT", AdSelector.getSplashExternId(splashInfo));
                EventReportRequest.sendEvent("TTSplashADError", "onSplashRenderFail, Timeout");
                if (error != null) {
                    LogUtil.info("TT AD onSplashRenderFail:" + "errCode=" + error.getCode() + ", errMsg=" + error.getMsg());
                } else {
                    LogUtil.info("TT AD onSplashRenderFail!");
                }
                finishSplash();
            }
        }, splashTimeOut);

        // Load is recorded right after the request is issued, before any callback arrives.
        UserStatHelper.onEvent("SplashAdsLoad", "JRTT", AdSelector.getSplashExternId(splashInfo));
    }

    private void loadGdtAd(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                           SplashADListener adListener, int fetchDelay) {
        // With no activity nothing is requested, so no GDT callback will follow.
        if (null == activity) return;
        // Recorded before the SplashAD is built, so the duration onNoAD computes covers the whole
        // request.
        adRequestTime = System.currentTimeMillis();
        gdtSplashAd = new SplashAD(activity, posId, adListener, fetchDelay);
        // Loads and shows the ad full screen inside the container; the outcome arrives through the
        // SplashADListener callbacks.
        gdtSplashAd.showFullScreenAd(container);
        UserStatHelper.onEvent("SplashAdsLoad", "GDT", AdSelector.getSplashExternId(splashInfo));
    }

    private void showDefaultSplash() {
        // The base background is set first, so it stays visible when there is no cached picture.
        setLocalSplashVisible(true);
        // the own splash that SplashFetchTask fetched and downloaded at an earlier start
        Splash cached = SplashCache.getCurrentSplash();
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        // The cached picture is used only if a splash is cached, the cache directory exists and
        // the named file is a regular file; otherwise nothing is changed.
        if (cached != null && dir != null && new File(dir, SplashCache.splashFileName(cached)).isFile()) {
            bgImage.setImageDrawable(Drawable.createFromPath(new File(dir, SplashCache.splashFileName(cached)).getPath()));
        }
    }

    private void showExitDialog() {
        // Overwrites privacyDialog, so later dismiss calls act on this dialog.
        privacyDialog = new PrivacyTipsDialog(getActivity());
        ((PrivacyTipsDialog) privacyDialog).setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accept behaves like the portal's accept; decline closes the dialog and finishes
                // the activity, so the app exits.
                if (which == 2) {
                    PrefUtil.putBoolean("privacy_portal_showed", true);
                    initSdks();
                    startSplashFlow();
                } else if (which == 1) {
                    privacyDialog.dismiss();
                    getActivity().finish();
                }
            }
        });
        privacyDialog.show();
    }

    /**
     * 获取app开发者自定义参数metaDataName
     *
     * @param context      上下文对象
     * @param metaDataName 查询参数
     * @return metaDateName对应的值
     */
    public static String getMetaDataString(Context context, String metaDataName) {
        // Returns null when the context or the name is null, when the package lookup fails or when
        // there is no meta-data bundle.
        String metaDataString = null;
        if (context == null || metaDataName == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager
                    .GET_META_DATA);
            Bundle metaData = null;
            if (null != applicationInfo) {
                metaData = applicationInfo.metaData;
            }
            if (null != metaData) {
                // Concatenating with an empty string turns a missing key into the text "null"
                // rather than null, and a non-string value gives null.
                metaDataString = metaData.getString(metaDataName) + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataString;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent. Every view field below must be bound here, because the flow
        // started from initData dereferences them without null checks.
        View rootView = inflater.inflate(R.layout.splash_fragment, null);
        splashContainer = rootView.findViewById(R.id.splash_container);
        shortDescText = rootView.findViewById(R.id.splash_short_desc_tv);
        bgImage = rootView.findViewById(R.id.splash_bg_iv);
        versionText = rootView.findViewById(R.id.app_version_name);
        logoIcon = rootView.findViewById(R.id.app_logo_iv);
        yybIcon = rootView.findViewById(R.id.yyb_first_icon_iv);
        adContainer = rootView.findViewById(R.id.ad_container);
        skipView = rootView.findViewById(R.id.skip_view);
        descLogo = rootView.findViewById(R.id.app_desc_logo);
        rootLayout = rootView.findViewById(R.id.rl_root_layout);
        appNameText = rootView.findViewById(R.id.app_name);
        return rootView;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The entire splash sequence begins at the consent check.
        showPrivacyDialog();
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        // Only logs; the ad is already shown through showFullScreenAd.
        Log.i("AD_DEMO", "onADLoaded");
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
        // Exposure is tagged with the external placement id of the current splashInfo.
        UserStatHelper.onEvent("SplashAdsExposure", "GDT", AdSelector.getSplashExternId(splashInfo));
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
        // getExtraInfo can be null, in which case the click URL is logged as an empty string.
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " + (gdtSplashAd.getExtraInfo() != null ? gdtSplashAd.getExtraInfo().get("clickUrl") : ""));
        UserStatHelper.onEvent("SplashAdsClick", "GDT", AdSelector.getSplashExternId(splashInfo));
    }

    /**
     * 广告倒计时回调
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        if (null != skipView) {
            // Rounds milliseconds to whole seconds for the skip label; 2600 ms shows 3 and 400 ms
            // shows 0.
            skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
        }
    }

    /**
     * 广告消失
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // The GDT ad closing by skip or timeout ends the splash.
        finishSplash();
    }

    /**
     * 广告获取失败
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        long requestDuration = System.currentTimeMillis() - adRequestTime;
        // Keeps the splash on screen for at least 1 second from the request. A 300 ms failure
        // waits 700 ms more; a 1500 ms failure waits 0 ms.
        long jumpMainDelay = requestDuration > 1000 ? 0 : 1000 - requestDuration;
        UserStatHelper.onEvent("SplashNoAds", "GDT", AdSelector.getSplashExternId(splashInfo));
        EventReportRequest.sendEvent("GDTSplashADError", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        // Uses the delayed retry task, which checks isAdded before finishing.
        scheduleSplashFinish(jumpMainDelay);
    }

    /**
     * 广告渲染成功回调
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // Hides the local splash only once the ad has rendered, so the user never sees an empty
        // container.
        setLocalSplashVisible(false);
    }

    @Override
    public void onDestroy() {
        // Removes all three runnables so none of them fires on the detached fragment; each task
        // also checks for a missing or detached fragment itself.
        super.onDestroy();
        if (retryTask != null) {
            TaskExecutor.getMainHandler().removeCallbacks(retryTask);
        }
        if (countdownTask != null) {
            TaskExecutor.getMainHandler().removeCallbacks(countdownTask);
        }
        if (timeoutTask != null) {
            TaskExecutor.getMainHandler().removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // For a Toutiao splash, finishPending stays true while paused, so a close callback in the
        // background still navigates at once. For other types it is cleared, and the finish waits
        // for onResume.
        if (AdSelector.isSplashType4(splashInfo)) {
            finishPending = true;
        } else {
            finishPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats a finish that was requested while paused; setting the flag afterwards lets the
        // next finishSplash navigate directly.
        if (finishPending) {
            finishSplash();
        }
        finishPending = true;
    }

    public String getVersionText() {
        // Builds the label from the installed versionName and falls back to a fixed label if the
        // package lookup fails.
        try {
            return "版本号：V" + getActivity().getPackageManager().getPackageInfo
                    (getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "版本号：V2.8.0";
    }

    private void setSubtitleText() {
        // Fixed subtitle text, set only on the local splash.
        shortDescText.setText("软件仅供娱乐");
    }

    private void setLocalSplashVisible(boolean show) {
        // Showing sets content only and changes no visibility. Hiding gives up the version,
        // subtitle and logo, and then lets updateSkipVisibility arrange the ad chrome.
        if (show) {
            bgImage.setBackgroundResource(R.drawable.app_local_splash_default_bg);
            versionText.setText(getVersionText());
            setSubtitleText();
        } else {
            versionText.setVisibility(View.GONE);
            shortDescText.setVisibility(View.GONE);
            logoIcon.setVisibility(View.GONE);

            updateSkipVisibility();
        }
    }

    private void updateSkipVisibility() {
        // Type 4 hides the local container, the bottom logo and the skip view. Type 2 and every
        // other type hide the container and show the bottom logo and skip view. With splashInfo
        // null, the AdSelector checks decide which branch runs.
        if (AdSelector.isSplashType4(splashInfo)) { // toutiao ads
            splashContainer.setVisibility(View.GONE);
            descLogo.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
        } else if (AdSelector.isSplashType2(splashInfo)) {
            splashContainer.setVisibility(View.GONE);
            descLogo.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
        } else {
            splashContainer.setVisibility(View.GONE);
            descLogo.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Delayed finish used by scheduleSplashFinish. getReference can return null, so it only
     * finishes when a fragment is returned and still attached.
     */
    private static class SplashRetryTask extends WeakHolder<SplashFragment> implements Runnable {

        public SplashRetryTask(SplashFragment cls) {
            super(cls);
        }

        @Override
        public void run() {
            final SplashFragment fragment = getReference();
            if (fragment != null && fragment.isAdded()) {
                fragment.finishSplash();
            }
        }
    }

    /**
     * One tick per second of the skip label. Each tick posts a new task with the count reduced by
     * one and stores it in countdownTask.
     */
    private static class SkipCountdownTask extends WeakHolder<SplashFragment> implements Runnable {
        private int remainingSeconds;

        public SkipCountdownTask(SplashFragment cls, int seconds) {
            super(cls);
            this.remainingSeconds = seconds;
        }

        @Override
        public void run
                () {
            final SplashFragment fragment = getReference();
            if (fragment != null && fragment.isAdded()) {
                // Tracing 3 seconds: the label shows 3, then 2 and 1 one second apart, then 0 on
                // the fourth run, which calls finishSplash about 3 seconds after the first tick.
                if (remainingSeconds <= 0) {
                    fragment.skipView.setText(String.format("点击跳过 %d", 0));
                    fragment.finishSplash();
                } else {
                    fragment.skipView.setText(String.format("点击跳过 %d", remainingSeconds));
                    // The replacement is stored before posting, so onDestroy always removes the
                    // tick that is still pending.
                    fragment.countdownTask = new SkipCountdownTask(fragment, --remainingSeconds);
                    TaskExecutor.getMainHandler().postDelayed(fragment.countdownTask, 1000);
                }
            }
        }
    }

    private void requestSplashAd() {
        // Special users get no ad request; they leave after 1 second, and splashReady stays false.
        if (UserModel.isSpecialUser()) {
            scheduleSplashFinish(1000);
            return;
        }

        AdByPlaceReq.fetchSplashAd(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse rsp) {
                AdInfoByPlaceRsp adInfoByPlaceRsp = rsp.getData(AdByPlaceReq.class);
                // A negative code, missing data or an unavailable fragment ends the splash after 1
                // second.
                if (rsp.code < 0 || adInfoByPlaceRsp == null || isUnavailable()) {
                    scheduleSplashFinish(1000);
                    return;
                }
                Splash splash = Splash.newInstance(adInfoByPlaceRsp);
                // A response whose ad switch is off is treated like no ad.
                if (splash == null || !splash.isAdOpen()) {
                    scheduleSplashFinish(1000);
                    return;
                }
                // Set before dispatching, so the 3-second timeout no longer finishes while the
                // chosen ad loads.
                splashReady = true;
                splashInfo = splash;
                dispatchSplash();
            }
        });
    }

    private void dispatchSplash() {
        if (splashInfo != null) {
            // Types are checked in order 1, 2, 4, 5, and the first match wins. Type 1 is the
            // self-hosted picture, 2 is GDT, 4 is Toutiao and 5 is the SpinViewModel feed.
            if (AdSelector.isSplashType1(splashInfo)) {
                showPicSplash(splashInfo);
            } else if (AdSelector.isSplashType2(splashInfo)) {
                loadGdtSplash();
            } else if (AdSelector.isSplashType4(splashInfo)) {
                loadToutiaoSplash();
            } else if (AdSelector.isSplashType5(splashInfo)) {
                loadValbeVik();
            } else {
                // Any other type simply waits iShowTime seconds on the local splash; 3 gives 3000
                // ms, and 0 or a negative value gives 1000 ms.
                int showTime = splashInfo.iShowTime > 0 ? splashInfo.iShowTime * 1000 : 1000;
                scheduleSplashFinish(showTime);
            }
        } else {
            // A null splashInfo leaves after 1 second.
            scheduleSplashFinish(1000);
        }
    }

    /**
     * Safety net against a slow or missing server response: it finishes only if no ad response has
     * been accepted by the time it runs.
     */
    private static class SplashTimeoutTask extends WeakHolder<SplashFragment> implements Runnable {

        public SplashTimeoutTask(SplashFragment cls) {
            super(cls);
        }

        @Override
        public void run() {
            SplashFragment fragment = getReference();
            if (fragment != null && !fragment.splashReady) {
                fragment.finishSplash();
            }
        }
    }

    private void startTimeout() {
        timeoutTask = new SplashTimeoutTask(this);
        // Three seconds after startSplashFlow. If the response arrives and sets splashReady first,
        // this task does nothing.
        TaskExecutor.getMainHandler().postDelayed(timeoutTask, 3 * 1000);
    }
}
