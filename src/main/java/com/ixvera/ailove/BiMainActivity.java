/*
 * Runs the app's main screen, which shows one of two tab fragments at a time, starts analytics and
 * ad SDKs, and launches a series of startup network checks and reports. Tab taps go through
 * OnTabSelected and switchTab, which hide both tag-keyed fragments in content_fl, show or create
 * the chosen one, and make it currentFragment. currentFragment then receives back presses,
 * activity results and most permission results. Push data flows from intent extras into pushFrom
 * and pushUrl, with a per-ROM fallback in parsePushIntent, and handlePushIntent turns it into a
 * URL action. EventBus registration in onCreate is paired with unregistration in onDestroy, and
 * the startup work runs from initData through startMainFlow.
 */
package com.ixvera.ailove;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sydero.share.ShareManager;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.account.login.AutoLoginHelper;
import com.ixvera.ailove.account.login.phone.PhoneLoginClient;
import com.ixvera.ailove.biz.pay.PayCountCache;
import com.ixvera.ailove.biz.tool.NewToolMainFragment;
import com.ixvera.ailove.biz.view.MainTabLayout;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.CheckPromotionAlertRsp;
import com.ixvera.ailove.me.MeMainFragment;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.CheckPromotionAlertProto;
import com.ixvera.ailove.proto.UserLoginProto;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.FirstClickReportRequest;
import com.ixvera.ailove.proto.wup.GetUserInfoRequest;
import com.ixvera.ailove.proto.wup.ReportUseBiNumRequest;
import com.ixvera.ailove.proto.wup.ReportUseTimeRequest;
import com.ixvera.ailove.proto.wup.StartAppFromReportRequest;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.CacheFileSaver;
import com.ixvera.ailove.tool.FestivalSimpleActivity;
import com.ixvera.ailove.tool.MaterialVideoEditFragment;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.AppUpdateChecker;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DeviceInfo;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorLoader;
import com.ixvera.ailove.utils.UnreadMsgCounts;
import com.ixvera.ailove.utils.MemberCenterLauncher;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.RomUtils;
import com.ixvera.ailove.utils.UnreadMsgUtil;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.WupCheckUtil;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.PermissionTipsDialogUtil;
import com.ixvera.ailove.view.PromotionPopDialogFragment;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.ixvera.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.flowimage.api.FlowImageLauncher;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.belvoza.bi.ad.gdt.GdtAdInitializer;
import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;
import com.belvoza.dwpush.DWPushUtil;
import com.belvoza.dwpush.PushConfig;
import com.belvoza.dwpush.PushNotificationHelper;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BiMainActivity extends BaseActivity implements UnreadMsgUtil.UnreadMsgCountCallback, MainTabLayout.OnTabSelectedListener{
    private MainTabLayout tabHome;
    private MainTabLayout tabMe;
    /**
     * Holds the wall-clock time of the last back press that showed the exit toast; 0 lets the
     * first press always show it.
     */
    private long lastBackPressMillis = 0;
    private UnreadMsgUtil unreadMsgUtil;
    private Dialog progressDialog;
    /**
     * Index passed to the ReportUseTimeRequest timers: 0 for the home tab and 4 for the me tab, as
     * set in OnTabSelected.
     */
    private int currentTabIndex = 0;
    /**
     * Push source and URL read from the launch or new intent; handlePushIntent and
     * reportStartupStats both read them.
     */
    private String pushFrom = null;
    private String pushUrl = null;
    /**
     * The fragment last shown by switchTab; null until a tab has been switched to, and every
     * caller checks for that.
     */
    private BaseFragment currentFragment;

    /**
     * Posted on handler by startMainFlow and removed in onDestroy; the field is nulled afterwards.
     */
    private UnreadRefreshTask unreadRefreshTask = new UnreadRefreshTask(this);
    private Handler handler = new Handler();

    private boolean isReady = false;
    private boolean isStarted = false;

    public MainTabLayout getTabMe() {
        return tabMe;
    }

    @Override
    protected boolean shouldHandleShareResult() {
        return true;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; it reaches the
     * activity only through WeakHolder's getReference.
     */
    private static class UnreadRefreshTask extends WeakHolder<BiMainActivity> implements Runnable {
        UnreadRefreshTask(BiMainActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            // Returns early when getReference yields null or the activity is destroyed, so a post
            // that fires after teardown does nothing.
            BiMainActivity activity = getReference();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            getUnreadMsgUtil(activity).refresh();
        }
    }

    /**
     * Static accessor that lets the static UnreadRefreshTask reach the private unreadMsgUtil
     * field.
     */
    static UnreadMsgUtil getUnreadMsgUtil(BiMainActivity activity) {
        return activity.unreadMsgUtil;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.main_activity);

        tabHome = findViewById(R.id.main_tab_home);
        tabMe = findViewById(R.id.main_tab_me);

        return true;
    }

    @Override
    public void initListeners() {
        // The util is created and its callback set before the first refresh, so the first count
        // already reaches onUnreadMsgCountCallback and the me tab's red dot.
        unreadMsgUtil = new UnreadMsgUtil();
        unreadMsgUtil.setCountCallback(this);
        unreadMsgUtil.refresh();

        tabHome.setTabListener(this, "tab_home");
        tabMe.setTabListener(this, "tab_me");

        // The tab comes from the "ext_target_tab" intent extra when one is present, otherwise the
        // home tab.
        String tab = resolveTargetTab("tab_home");
        setTabHighlight(tab);
    }

    /**
     * An empty default falls back to "tab_home", and a non-empty "ext_target_tab" extra overrides
     * both. With no extra the result is "tab_home"; with the extra "tab_me" it is "tab_me".
     */
    private String resolveTargetTab(String defaultTarget) {
        String finalTarget = defaultTarget;
        if (TextUtils.isEmpty(finalTarget)) {
            finalTarget = "tab_home";
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ext_target_tab"))) {
            finalTarget = getIntent().getStringExtra("ext_target_tab");
        }

        return finalTarget;
    }

    @Override
    public void initData() {
        // The analytics SDK is started first, so the events sent by startMainFlow in
        // handleFirstLaunch come after appRun.
        startHiidoSdk();
        handleFirstLaunch();
        initThirdPartySdks();
        initExtras();
        MemberCenterLauncher.INSTANCE.scheduleMemberCenterLaunch(this);
    }

    /**
     * Each SDK group is initialized only when the application instance does not report it as
     * disabled.
     */
    private void initThirdPartySdks() {
        if (!BiApplication.getInstance().isAdSdkDisabled()) {
            initAdSdks();
        }
        if (!BiApplication.getInstance().isOptionalSdkDisabled()) {
            initOptionalSdks();
        }
    }

    private void initAdSdks() {
        TouTiaoAdInitializer.init(getApplicationContext());
        GdtAdInitializer.init(getApplicationContext());
    }

    private void initOptionalSdks() {
    }

    private void initLoginSession() {
        AutoLoginHelper helper = new AutoLoginHelper();
        // Passes this activity's hashCode together with the stored login type to the auto-login
        // helper.
        helper.autoLogin(hashCode(), UserModel.getLoginType());
    }

    private void handleFirstLaunch() {
        // Defaults to true, so the first launch reads true and clears the flag. startMainFlow runs
        // in either branch.
        boolean isFirstTimeLaunch = PrefUtil.getBoolean(R.string.pre_key_app_first_time_launch, true);
        if (isFirstTimeLaunch) {
            PrefUtil.putBoolean(R.string.pre_key_app_first_time_launch, false);
            startMainFlow();
        } else {
            startMainFlow();
        }
    }

    /**
     * Fetches the profile from the network only when the user is logged in and the verified-phone
     * preference is still false. It stores true if the returned base record has a non-empty phone
     * and false otherwise.
     */
    private void checkPhoneVerified() {
        if (!UserModel.isLogined()) {
            return;
        }
        boolean isVerified = PrefUtil.getBoolean(R.string.pref_key_had_verified_phone, false);
        if (!isVerified) {
            requestWup(new ProtoCallback() {
                @Override
                public void onResponse(WupResponse response) {
                    int code = response.getResultCode(GetUserInfoRequest.class);

                    UserInfoRsp userInfoRsp = response.getResult(GetUserInfoRequest.class);
                    // A negative result code or any missing level (response, profile, base) leaves
                    // the preference unchanged.
                    if (code < 0 || userInfoRsp == null) {
                        return;
                    }

                    UserProfile userProfile = userInfoRsp.tProfile;
                    if (userProfile == null) {
                        return;
                    }

                    UserBase uerBase = userProfile.tBase;
                    if (uerBase == null) {
                        return;
                    }

                    PrefUtil.saveBoolean(R.string.pref_key_had_verified_phone, !TextUtils.isEmpty(uerBase.sPhone));
                }
            }, CachePolicy.ONLY_NET, new GetUserInfoRequest(UserModel.getUserUid()));
        }
    }

    /**
     * Reached from the 2020 permission result. When notifications are off, startup waits for the
     * push prompt; otherwise it starts at once.
     */
    private void startWithPushCheck() {
        boolean pushDisabled = !PushNotificationHelper.areNotificationsEnabled(this);
        if (pushDisabled) {
            showPushPromptThenStart();
        } else {
            startMainFlow();
        }
    }

    /**
     * Shown only while notifications are disabled and the shared prompt counter is below 2. The
     * counter is incremented when the dialog is shown, whatever button is pressed. Counter 0 shows
     * the prompt and saves 1, counter 1 shows it and saves 2, and counter 2 skips it.
     */
    private void showPushPermissionPrompt() {
        boolean pushDisabled = !PushNotificationHelper.areNotificationsEnabled(this);
        if (!pushDisabled) {
            return;
        }
        int promptCount = PrefUtil.getInt(R.string.pre_key_open_push_notification, 0);
        if (promptCount < 2) {
            new AlertDialogBuilder(this)
                    .setTitleText(R.string.str_open_push_notification_title)
                    .setMessageText(R.string.str_open_push_notification_msg)
                    .setCancelText(R.string.str_reject_btn)
                    .setOkText(R.string.ok)
                    .setOkTextColor2(Color.BLACK)
                    .setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int button) {
                            // Button value 1 is the one that opens the system notification
                            // settings.
                            if (button == 1) {
                                PushNotificationHelper.openNotificationSettings(BiMainActivity.this);
                            }
                        }
                    })
                    .show();

            promptCount++;
            PrefUtil.putInt(R.string.pre_key_open_push_notification, promptCount);
        }
    }

    /**
     * Returns true when write access is already granted. Otherwise, on API 23 and up, it shows the
     * tips dialog and requests the permission with code 2018. The answer arrives in
     * onRequestPermissionsResult, where that dialog is dismissed.
     */
    private boolean checkStoragePermission() {
        boolean hasPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionTipsDialogUtil.getInstance().show(this);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2018);
            }
            return false;
        }
        return true;
    }

    private void initExtras() {

    }

    private void clearTempCache() {
        CacheFileSaver fileSaver = new CacheFileSaver(this);
        fileSaver.saveFileAsync(CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp), 172800000L);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so the @Subscribe
        // handlers below receive events only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending delayed refresh so it cannot fire after teardown.
        handler.removeCallbacks(unreadRefreshTask);
        unreadRefreshTask = null;

        MaterialVideoEditFragment.setPlayerMuted(false);

        // This flag is static and outlives the activity, so it is reset here for the next
        // instance.
        FirstClickReportRequest.flag = false;
        EventBus.getDefault().unregister(this);
        VideoManager.getInstance().resetLooping();
        releasePhoneLogin();
        AdSelector.resetBlocks();
        // Cancels outstanding WUP requests tagged with WupCheckUtil's class hashCode.
        WupMaster.cancel(WupCheckUtil.class.hashCode());

        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        // Only a dialog that exists and is showing is dismissed, so calling this with none open is
        // harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(event2.UserProfileEvent userProfileEvent) {
        // Stores whether the profile has a phone number, as checkPhoneVerified does. The anti-code
        // request runs for any non-null event, even when the profile or base is missing.
        if (userProfileEvent != null) {
            UserProfile userProfile = userProfileEvent.profile;
            if (userProfile != null) {
                UserBase uerBase = userProfile.tBase;
                if (uerBase != null) {
                    PrefUtil.saveBoolean(R.string.pref_key_had_verified_phone, !TextUtils.isEmpty(uerBase.sPhone));
                }
            }

            WupCheckUtil.requestAntiCode(this);
        }
    }

    @Subscribe
    public void onEventMainThread(event2.TabHighlightEvent event) {
        setTabHighlight(event.tabTag);
    }

    /**
     * Only "tab_home" and "tab_me" select a tab; any other tag leaves both tabs as they are.
     */
    private void setTabHighlight(String finalTarget) {
        switch (finalTarget) {
            case "tab_home":
                tabHome.selectTab(true);
                break;
            case "tab_me":
                tabMe.selectTab(true);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(event2.FlowImageClickEvent event) {

        // Below API 23 the picker opens directly. From 23 up it opens only if the permission is
        // already held; otherwise the 2018 result re-posts this event once access is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkStoragePermission()) {
            openImagePicker();

            EventReporter.reportEventWithContentDefault("toolMainTopFuncClick", "动态美图");

        }
    }

    @Subscribe
    public void onEventMainThread(event2.Goto815FestivalEvent event) {
        FestivalSimpleActivity.start(this);
    }

    @Subscribe
    public void onEventMainThread(event2.LogoutEvent event) {
        PayCountCache.getInstance().clear();
    }

    @Subscribe
    public void onEventMainThread(event2.CheckUpdateEvent event) {
        // Calls the same update check as startMainFlow, here with Boolean.TRUE.
        AppUpdateChecker.checkForUpdate(this, Boolean.TRUE, null);
    }

    private void releasePhoneLogin() {
        // The pending phone-login request is cancelled only when the stored login type is PHONE.
        if (UserModel.getLoginType() == UserModel.LoginType.PHONE) {
            PhoneLoginClient.getInstance().cancelRequest();
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the first chance to consume the press, then the current fragment.
        // Only if neither handles it does the double-press exit logic run.
        if (YVideoPlayer.handleBackPressed(this)) {
            return;
        }

        if (currentFragment == null || !currentFragment.onBackPressed()) {
            handleBackPress();
        }
    }

    /**
     * A press more than 1500 ms after the recorded one shows a toast and records the new time; a
     * press within 1500 ms exits. Presses at 10000 and 11200 exit (gap 1200). Presses at 10000 and
     * 12000 show the toast again (gap 2000).
     */
    private void handleBackPress() {
        long time = System.currentTimeMillis();
        if (time - lastBackPressMillis > 1500L) {
            lastBackPressMillis = System.currentTimeMillis();
            ToastHelper.showText("再按一次退出程序");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        HiidoSDK.instance().onPause(this, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
        // Pairs with startTimer in onResume, so usage time for the current tab is counted only
        // while the screen is in the foreground.
        ReportUseTimeRequest.stopTimer(currentTabIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission tips dialog shown by checkStoragePermission is dismissed for every
        // result, whatever the code.
        PermissionTipsDialogUtil.getInstance().dismiss();

        if (2021 == requestCode) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showError(R.string.rs_no_permission_to_access_external_storage);
            }
        } else if (2018 == requestCode) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Re-posting the click event sends it back through the FlowImageClickEvent
                // handler, which now passes the permission check and opens the picker.
                EventBus.getDefault().post(new event2.FlowImageClickEvent());
            } else {
                PermissionDialogUtils.showStoragePermissionDialog(this);
            }
        } else if (2020 == requestCode) {
            startWithPushCheck();
        } else if (2022 == requestCode) {
            showPushPermissionPrompt();
        } else {
            // Codes handled here, and code 2019, are not forwarded; any other code goes to the
            // current fragment if there is one.
            if (currentFragment != null && requestCode != 2019) {
                currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        HiidoSDK.instance().onResume(CommonUtils.getUid(), this);
        // Restarts the timer for the current tab; OnTabSelected moves it when the tab changes.
        ReportUseTimeRequest.startTimer(currentTabIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "from" and "url" keys that the push intents use.
        outState.putString("from", pushFrom);
        outState.putString("url", pushUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the current fragment and then to the share manager before this activity's
        // own picker result is handled.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (shouldHandleShareResult()) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // 10010 is the request code set in openImagePicker. Only the first selected resource is
        // used, and a null or empty result list does nothing.
        if (requestCode == 10010) {
            List<LocalResource> resources = ResourceSelectorAPI.getResult(resultCode, data);
            if (resources != null && resources.size() > 0) {
                String coverImagePath = resources.get(0).path;
                openFlowImageEditor(coverImagePath);
            }
        }
    }

    private void openImagePicker() {
        // Allows a single image with multi-select off. The crop output of 720×1280 matches the
        // 9:16 aspect, since 720/1280 = 9/16.
        ResourceSelectorAPI.activityBuilder(this)
                .setImageLoader(ImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setCropOutputSize(720, 1280)
                .setCropAspect(9, 16)
                .setDisplayFilters(new FileTypeDisplayFilter(2, "gif"))
                .setRequestCode(10010)
                .start();
    }

    private void openFlowImageEditor(String filePath) {
        // Builds a unique output file in the video cache directory from the current time, for
        // example ".../123456.mp4".
        String videoPath = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO).getAbsolutePath() +
                File.separator + System.currentTimeMillis() + ".mp4";

        HashMap extra = new HashMap<>();
        extra.put("uid", Long.toString(UserModel.getUserUid()));
        // The empty-string concatenation always yields a String; a null value would become "null".
        extra.put("deviceId", "" + CommonUtils.getHdidOrEmpty());

        // The result activity gets the same videoPath as the editor, so it points at the file the
        // editor writes.
        Intent intent = FlowImageResultActivity.newIntent(this, videoPath);
        FlowImageLauncher.startFlowImage(this, new FlowImageOptions.Builder()
                .setInputImagePath(filePath)
                .setOutputVideoPath(videoPath)
                .setRequestCode(10011)
                .setFactory(FlowImageFactoryImpl.class)
                .setNextBtnText("保存分享")
                .setExtraInfo(extra)
                .build(), intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras from the new intent replace the previous push fields before the fallback parsing
        // runs.
        pushFrom = intent.getStringExtra("from");
        pushUrl = intent.getStringExtra("url");
        int pushSrv = intent.getIntExtra("push_srv", -1);
        int pushID = intent.getIntExtra("push_id", -1);
        parsePushIntent(intent);

        // The click is reported for every new intent as "srv-id". Srv 3 and id 42 give "3-42"; an
        // intent with neither extra reports "-1--1".
        MobclickAgent.onEvent(this, "PushNotificationClick", pushSrv + "-" + pushID);
        EventReportRequest.sendEvent("PushNotificationClick", pushSrv + "-" + pushID);
        handlePushIntent();
    }

    /**
     * Acts only when the source is "notification". A URL the router handles clears all
     * notifications, and one it does not handle opens in a web view instead. The start-from value
     * 1 is reported even when no URL is present.
     */
    private void handlePushIntent() {
        if ("notification".equals(pushFrom)) {
            if (pushUrl != null) {
                boolean isSuccess = UrlActionRouter.handleUrlSafely(this, pushUrl, 1);
                if (isSuccess) {
                    DWPushUtil.cancelAllNotifications(BiMainActivity.this);
                } else {
                    UrlActionRouter.gotoWebView(this, pushUrl, "详情");
                }
            }

            StartAppFromReportRequest.reportStartAppFrom(1);
        }
    }

    private void parsePushIntent(Intent intent) {
        try {
            PushConfig.extractPushUrl(intent);
            // Fallback parsing happens only when both the source and the URL are still empty.
            if (intent != null && TextUtils.isEmpty(pushFrom) && TextUtils.isEmpty(pushUrl)) {
                if (RomUtils.isXiaomi()) {
                    // In the MiPush branch, a missing extra or a JSON field that is absent throws.
                    // The catch below then leaves any field already assigned (for example
                    // pushFrom) and the other unchanged.
                    MiPushMessage mMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
                    JSONObject jsonObject = new JSONObject(mMessage.getExtra());
                    pushFrom = jsonObject.getString("from");
                    pushUrl = jsonObject.getString("url");
                } else if (RomUtils.isHuawei()) {
                    String uri = intent.getDataString();
                    // Accepts only a data URI that starts with the push scheme from resources, and
                    // treats it as a notification URL.
                    if (uri != null && uri.startsWith(getString(R.string.huawei_push_scheme))) {
                        pushFrom = "notification";
                        pushUrl = uri;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportStartupStats() {
        UserLoginProto.reportLogin();
        int useBiNum = ReportUseBiNumRequest.getUseBiNum();
        // The use count is sent and reset only when positive, so a zero count sends nothing and
        // keeps the stored value.
        if (useBiNum > 0) {
            StatMaster.send(new ReportUseBiNumRequest(ReportUseBiNumRequest.getUseBiNum()));
            ReportUseBiNumRequest.resetUseBiNum();
        }
        ReportUseTimeRequest.reportSavedUseTime();

        // Reports start-from 2 unless pushFrom already equals "notification" when this runs;
        // handlePushIntent reports 1 for notifications.
        if (!"notification".equals(pushFrom)) {
            StartAppFromReportRequest.reportStartAppFrom(2);
        }

        EventReportRequest.warmUp();
    }

    @Override
    public void OnTabSelected(MainTabLayout view) {
        // An unselected tab is switched to. A tap on the tab already selected goes to the current
        // fragment instead, if it implements TabClickListener.
        if (!view.isSelected()) {
            // stop the previous tab timing
            ReportUseTimeRequest.stopTimer(currentTabIndex);

            String tabTag = view.getTabTag();
            switchTab(tabTag, null);
            // switchTab clears selection on both tabs, so the tapped tab is marked selected only
            // after the switch.
            view.setSelected(true);
            switch (tabTag) {
                case "tab_home":
                    currentTabIndex = 0;
                    break;
                case "tab_me":
                    currentTabIndex = 4;
                    break;
                default:
                    currentTabIndex = 0;
                    break;
            }

            ReportUseTimeRequest.startTimer(currentTabIndex);
        } else if (currentFragment instanceof TabClickListener) {
            view.getTabTag();
            ((TabClickListener) currentFragment).tabOnClick(view);
        }
    }

    /**
     * The setting argument is not read. The tag decides which statistics event is sent and which
     * fragment is shown.
     */
    private void switchTab(String defaultTag, Object setting) {
        String tag = defaultTag;

        // any tag other than the "me" tab falls back to the home tab
        switch (tag) {
            case "tab_me":
                StatisticsUtil.onEvent("memaintabclick");
                EventReportRequest.sendEvent("ZBTabBarItemClick", "我");
                break;
            case "tab_home":
            default:
                StatisticsUtil.onEvent("UmengEventMainTabClick");

                FirstClickReportRequest request = new FirstClickReportRequest(8);
                StatHelper.sendOnce(request);
                EventReportRequest.sendEvent("ZBTabBarItemClick", "首页");
                tag = "tab_home";
                break;
        }

        // Both tabs are deselected here; OnTabSelected then selects the tapped one.
        tabHome.setSelected(false);
        tabMe.setSelected(false);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both known fragments are hidden first, so only the target is visible after the
        // transaction.
        Fragment tabMeFragment = manager.findFragmentByTag("tab_me");
        if (tabMeFragment != null) {
            transaction.hide(tabMeFragment);
        }

        Fragment tabHomeFragment = manager.findFragmentByTag("tab_home");
        if (tabHomeFragment != null) {
            transaction.hide(tabHomeFragment);
        }

        // A fragment is reused if one with this tag exists. Otherwise a new one is added under the
        // tag, so later switches find and show it instead of creating another.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            switch (tag) {
                case "tab_me":
                    fragment = new MeMainFragment();
                    break;
                case "tab_home":
                default:
                    fragment = new NewToolMainFragment();
                    break;
            }

            transaction.add(R.id.content_fl, fragment, tag);
        } else {
            transaction.show(fragment);
        }

        // currentFragment is updated before the commit, so back presses and results go to the new
        // tab right away.
        currentFragment = fragment;
        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState.
        transaction.commitAllowingStateLoss();
        // Saves the normalized tag, so an unknown input is stored as "tab_home".
        PrefUtil.putString(R.string.pref_key_main_selected_tag, tag);
    }

    private void reportDeviceInfo() {
        EventReportRequest.sendEvent("DeviceOptionalInfo", DeviceInfo.getDeviceSignature());
    }

    private void startHiidoSdk() {
        HiidoSDK.instance().appRun();
    }

    @Override
    public void onUnreadMsgCountCallback(UnreadMsgCounts parms, int count) {
        // The me tab shows a red dot only when the unread count is above zero.
        tabMe.setRedDotVisible(count > 0);
    }

    /**
     * Implemented by a tab fragment that wants a callback when its already-selected tab is tapped
     * again.
     */
    public interface TabClickListener {
        void tabOnClick(View v);
    }

    /**
     * Used by both startup paths, handleFirstLaunch and the push-prompt flow. The network checks
     * and reports run first; the launch intent's push extras are then read and acted on.
     */
    private void startMainFlow() {
        clearTempCache();
        initLoginSession();
        checkPhoneVerified();
        AppUpdateChecker.checkForUpdate(this, true, null);

        // refresh the unread message count after ten minutes
        handler.postDelayed(unreadRefreshTask, 600000L);
        reportStartupStats();
        reportDeviceInfo();
        checkPromotionAlert();
        WupCheckUtil.start(this);

        final Intent intent = getIntent();
        // Push fields are taken from the launch intent here, after reportStartupStats has already
        // run.
        pushFrom = intent.getStringExtra("from");
        pushUrl = intent.getStringExtra("url");
        parsePushIntent(intent);
        handlePushIntent();
    }

    /**
     * Shares the prompt counter with showPushPermissionPrompt. Either button continues into
     * startMainFlow, and with a counter of 2 or more startup continues without the dialog.
     */
    private void showPushPromptThenStart() {
        int promptCount = PrefUtil.getInt(R.string.pre_key_open_push_notification, 0);
        if (promptCount < 2) {
            new AlertDialogBuilder(this)
                    .setTitleText(R.string.str_open_push_notification_title)
                    .setMessageText(R.string.str_open_push_notification_msg)
                    .setCancelText(R.string.str_reject_btn)
                    .setOkText(R.string.ok)
                    .setOkTextColor2(Color.BLACK)
                    .setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int button) {
                            if (button == 1) {
                                PushNotificationHelper.openNotificationSettings(BiMainActivity.this);
                            }

                            startMainFlow();
                        }
                    })
                    .show();

            promptCount++;
            PrefUtil.putInt(R.string.pre_key_open_push_notification, promptCount);
        } else {
            startMainFlow();
        }
    }

    private void checkPromotionAlert() {
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // The response can arrive after the activity is gone, so nothing is shown once it
                // is destroyed.
                if (isDestroyed()) {
                    return;
                }

                CheckPromotionAlertRsp data = (CheckPromotionAlertRsp) response.getData(CheckPromotionAlertProto.class);
                // The dialog is shown only for a non-negative code, data present and alert equal
                // to 1. Code 0 with alert 1 shows it; alert 0 does nothing.
                if (response.code > -1 && data != null && data.alert == 1) {
                    showPromotionDialog(data.bgm_url, data.action_url);
                }
            }
        }, CachePolicy.ONLY_NET, new CheckPromotionAlertProto());
    }

    /**
     * Passes the image URL and action URL as fragment arguments and shows the dialog under a fixed
     * tag.
     */
    private void showPromotionDialog(String url, String action) {
        PromotionPopDialogFragment promotionPopDialog = new PromotionPopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_promotion_img_url", url);
        bundle.putString("arg_action_url", action);
        promotionPopDialog.setArguments(bundle);
        promotionPopDialog.showInActivity(this, "PromotionPopDialogFragment");
    }
}
