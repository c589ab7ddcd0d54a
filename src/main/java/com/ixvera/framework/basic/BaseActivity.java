/*
 * Builds a shared frame, an AppActionbar above a content container, and drives a fixed subclass
 * setup sequence in onCreate. Subclasses supply content through getLayoutId, inflated directly or
 * through data binding, or through getCustomView. They steer the bar and status-bar styling with a
 * bit set from getDefaultWindowFlags and fill in onPreInit, initData, onDataReady and
 * onActionbarReady, which run in that order. It also subscribes to the Sly bus, showing a share
 * dialog or a publish-retry dialog while resumed, and in debug builds offers an
 * environment-settings prompt on shake.
 */
package com.ixvera.framework.basic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralavo.commonutil.rom.StatusBarRoms;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.vi.baseapi.share.IShareService;
import com.vi.baseui.R;
import com.vi.baseui.detector.ShakeDetectorWrapper;
import com.vi.baseui.dialog.RetryDialog;
import com.ixvera.framework.util.RequestPermissionHelper;

import kotlin.Unit;

import publish.PublishFailMessage;

import logging.Logger;

import app.axis.AxisService;

import publish.VideoShareMessage;
import publish.RetryPublishMessage;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;
import app.AppContext;

public abstract class BaseActivity extends AppCompatActivity implements INotify {

    public static String TAG = "BaseActivity";

    // 布局自动生成的ViewDataBinding
    private ViewDataBinding dataBinding;
    /**
     * Set only when a layout id is given; onDestroy checks for null before unbinding.
     */
    private Unbinder butterKnifeUnbinder;
    private boolean alive = true;

    private RequestPermissionHelper permissionHelper = null;

    protected ImmersionBar immersionBar;

    private FrameLayout contentLayout;
    private AppActionbar actionbar;
    private View contentView;
    private int windowFlags = 0;
    /**
     * Created on the first shake and reused afterwards, so repeated shakes never stack dialogs.
     */
    private AlertDialog envDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Confirm opens the environment-settings activity, and cancel does nothing beyond the dialog's
     * default dismissal.
     */
    private AlertDialog createEnvDialog() {
        BaseActivity activity = this;
        return new AlertDialog.Builder(this).setMessage("是否打开环境设置？")
            .setPositiveButton(R.string.btn_confirm, (dialog, which) -> activity.onEnvSettingsClick(dialog, which))
            .setNegativeButton(R.string.btn_cancel, (dialog, which) -> onEnvCancelClick(dialog, which))
            .create();

    }

    private static void onEnvCancelClick(DialogInterface dialog, int which) {
    }

    private void onEnvSettingsClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent();
        intent.setClassName(this, "com.vi.minivideo.env.EnvSettingActivity");
        startActivity(intent);
    }

    // 位标志：0x2 显示ActionBar，0x8 显示底线，0x20 fitsSystemWindows，0x80 状态栏深色字体，0x200 返回按钮
    protected int getDefaultWindowFlags(){
        return 682;
    }

    /**
     * Bits come in pairs (0x2/0x4, 0x8/0x10, 0x20/0x40, 0x80/0x100, 0x200/0x400). When neither bit
     * of a pair is set, the lower one is added, so a subclass turns a feature off by setting the
     * higher bit instead. Example: 0x4 becomes 0x4|0x8|0x20|0x80|0x200 = 0x2AC, and because 0x2
     * stays clear the action bar is hidden while every other default applies.
     */
    private int adjustWindowFlags(int defaultFlags){
        int newFlags = defaultFlags;
        if ((newFlags & 0x60) == 0){
            newFlags |= 0x20;
        }

        if ((newFlags & 0x18) == 0){
            newFlags |= 0x8;
        }

        if ((newFlags & 0x6) == 0){
            newFlags |= 0x2;
        }

        if ((newFlags & 0x180) == 0){
            newFlags |= 0x80;
        }

        if ((newFlags & 0x600) == 0){
            newFlags |= 0x200;
        }

        return newFlags;
    }

    /**
     * Returns Kotlin's Unit so the shake callback lambda in onCreate can return this result
     * directly.
     */
    private Unit showEnvDialog(){
        if(envDialog== null){
            envDialog = createEnvDialog();
        }
        
        if(!envDialog.isShowing()){
            envDialog.show();
        }
        
        return Unit.INSTANCE;
    }
    

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No title bar is requested through both the support call and the delegate before
        // super.onCreate, because window features must be requested before content is added. The
        // frame's own AppActionbar takes the place of the system title.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initContent();

        if (shouldRegisterBus()){
            // 订阅事件总线消息
            Sly.Companion.subscribe(this);
        }

        // Binding and bar setup happen only for layout-id content. A getCustomView activity gets
        // neither, so its action bar keeps the frame layout's default visibility and gets no back
        // icon.
        if(getLayoutId() > 0){
            butterKnifeUnbinder = ButterKnife.bind(this);
            setupImmersionBar();
        }

        // When shouldInit returns false the hooks are skipped and the activity finishes at once,
        // though the content and the bus subscription above are already in place.
        if (shouldInit()) {
            onPreInit(savedInstanceState);
            initData();
            onDataReady();
            // actionbar is null when there is neither a layout id nor a custom view, since
            // initContent then skips the frame.
            onActionbarReady(actionbar);

            if(AppContext.debug){
                BaseActivity activity = this;
                new ShakeDetectorWrapper(this, () -> activity.showEnvDialog());
            }
        }
        else {
            finish();
        }

    }

    protected boolean shouldRegisterBus(){
        return true;
    }


    /**
     * Returns the content view id
     */
    protected abstract int getLayoutId();

    protected View getCustomView(){
        return null;
    }

    protected void initData(){
    }

    protected boolean shouldInit(){
        return true;
    }

    protected void onActionbarReady(AppActionbar appActionbar){

    }

    protected void onImmersionBarReady(ImmersionBar immersionBar){

    }

    protected void onDataReady(){

    }

    @Override
    public void onNotify(NotifyEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Pairs with the subscribe in onCreate, and runs even when shouldRegisterBus returned
        // false.
        Sly.Companion.unsubscribe(this);
        this.alive = false;

        if(butterKnifeUnbinder != null){
            butterKnifeUnbinder.unbind();
        }

        if(immersionBar != null){
            immersionBar.destroy();
        }
    }

    private void initContent(){
        int layoutId = getLayoutId();
        // With a non-positive layout id, getCustomView is called twice, here and below, so an
        // override should return the same view each time. With neither source the activity gets no
        // content view at all.
        if(layoutId > 0 || getCustomView() != null){
            setContentView(com.ixvera.framework.R.layout.framework_base_activity);
            
            contentLayout = findViewById(com.ixvera.framework.R.id.act_base_content_layout);
            actionbar = findViewById(com.ixvera.framework.R.id.act_base_action_bar);

            if(layoutId > 0){
                if (!useDataBinding()) {
                    // inflate with a root attaches the layout to contentLayout and returns that
                    // root, so contentView is contentLayout itself here. The data-binding path
                    // instead returns the inflated layout's own root.
                    contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout);
                } else {
                    dataBinding = DataBindingUtil.inflate(LayoutInflater.from(this), getLayoutId(), contentLayout, true);
                    contentView = dataBinding.getRoot();
                }
            }
            else{
                contentView = getCustomView();
                if(contentView != null){
                    contentLayout.addView(contentView);
                }
            }

        }

    }

    protected void onPreInit(Bundle savedInstanceState){
    }

    protected boolean useDataBinding(){
        return false;
    }

    protected void onNavigateBack(){
        this.finish();
    }

    public void onKeyboardChanged(boolean isShowing,int keyboardHeight){

    }

    protected void setupImmersionBar(){
        windowFlags = adjustWindowFlags(getDefaultWindowFlags());

        boolean hasActionBar = (windowFlags & 0x2) != 0;
        // This bit drives fitsSystemWindows, and statusLightStyle drives the dark status-bar font,
        // as used below.
        boolean navigationLightStyle = (windowFlags & 0x20) != 0;
        boolean statusLightStyle = (windowFlags & 0x80) != 0;
        boolean hasActionBottomLine = (windowFlags & 0x8) != 0;
        boolean hasBackActionBar = (windowFlags & 0x200) != 0;

        if (actionbar != null) {
            if (hasActionBar) {
                actionbar.setVisibility(View.VISIBLE);
                actionbar.setBottomLineVisible(hasActionBottomLine);
            } else {
                actionbar.setVisibility(View.GONE);
            }
            // Passing false leaves any left icon already set in place instead of removing it.
            actionbar.setSubActionBar(hasBackActionBar);
        }
        immersionBar = ImmersionBar.with(this);
        // On API 23 and up, when StatusBarRoms does not report the ROM as compatible, the bar is
        // made transparent; otherwise the half-transparent colour is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StatusBarRoms.isCompatibleRom()) {
            immersionBar.transparentStatusBar();
        } else {
            immersionBar.statusBarColor(com.ixvera.framework.R.color.color_status_bar_half_transparent);
        }
        immersionBar.statusBarDarkFont(statusLightStyle);
        immersionBar.fitsSystemWindows(navigationLightStyle);
        // Flyme gets its own font colour resource: color_666 when the 0x80 bit is set, color_fff
        // when it is not.
        immersionBar.flymeOSStatusBarFontColor(statusLightStyle ? com.ixvera.framework.R.color.color_666 : com.ixvera.framework.R.color.color_fff);
        immersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean b, int i) {
                onKeyboardChanged(b, i);
            }
        });
        // The subclass hook runs after the flag-based settings above and before immersionBar.init().
        onImmersionBarReady(immersionBar);
        immersionBar.init();
    }

    public void setActionbarTitle(@StringRes int titleId){
        if(actionbar != null)
            actionbar.setTitle(titleId);
    }

    /**
     * 收到视频分享消息
     *
     * @param message message
     */
    @MessageBinding
    public void onReceiveVideoShareMessage(VideoShareMessage message) {

        // The dialog is shown only while the activity is resumed. Otherwise the message is logged
        // and dropped, with no later retry.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

            if (getSupportFragmentManager() != null) {
                // The share service is looked up for each message; when it is absent, the message
                // is logged instead of shown.
                IShareService shareService = AxisService.Companion.getService(IShareService.class);
                if (shareService != null) {
                    shareService.showVideoShareDialog(getSupportFragmentManager(), message.getVideoPath(),
                            message.getCoverUrl(),
                            message.getWidth(),
                            message.getHeight(),
                            message.getDuration(),
                            message.getTitle(),
                            message.getFileSize(),
                            message.getTimestamp(),
                            message.extraInfo,
                            message.getUserId(),
                            message.isLandingType(),
                            message.isVideoType());
                } else {
                    Logger.log(TAG, "onReceiveVideoShareMessage()-> IShareService is null");
                }
            } else {
                Logger.log(TAG, "onReceiveVideoShareMessage()-> getSupportFragmentManager() returns null");
            }
        } else {
            Logger.log(TAG, "onReceiveVideoShareMessage()-> activity is not at least resume");
        }
    }

    @MessageBinding
    public void onPublishFail(PublishFailMessage message) {

        // Same resumed-only rule as the share message. The retry button posts a
        // RetryPublishMessage on the bus for whatever listener handles republishing.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

            if (getSupportFragmentManager() != null) {
                RetryDialog retryDialog = new RetryDialog();
                retryDialog.showRetryWithFlag(getSupportFragmentManager(), () -> {
                    onRetryPublish();
                }, AppContext.context.getString(com.ixvera.framework.R.string.publish_error_title),
                        AppContext.context.getString(com.ixvera.framework.R.string.publish_error_btn),
                        true,
                        message.getDialogType(), 2, message.getTimeout(), message.getTemplateId());

            } else {
                Logger.log(TAG, "onReceiveVideoShareMessage()-> getSupportFragmentManager() returns null");
            }
        } else {
            Logger.log(TAG, "onReceiveVideoShareMessage()-> activity is not at least resume");
        }
    }

    private static void onRetryPublish() {
        Sly.Companion.post(new RetryPublishMessage());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
