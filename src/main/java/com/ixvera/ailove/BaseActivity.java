/*
 * Base for activities that share a title bar, status-bar styling, a loading overlay, usage
 * statistics and request cancellation. onCreate fixes the start-up order: window feature, subclass
 * initLayout (which is expected to call one of the setContentView overrides), activity
 * registration, initData, then initListeners. Each setContentView override wraps the content under
 * an inflated title bar, binds the ITitleBar's back, title and right-side views to one shared
 * click listener, and applies ImmersionBar styling. Network helpers tag requests with the
 * activity's hash code so onDestroy can cancel the RequestFactory ones in one call, and onResume
 * and onPause pair usage timers keyed by getPageId.
 */
package com.ixvera.ailove;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.Unbinder;

import com.sydero.share.ShareManager;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.UiUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.wup.ReportUseTimeRequest;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.view.LoadingOverlay;
import com.ixvera.ailove.view.titlebar.ITitleBar;
import com.belvoza.hiidostatis.api.HiidoSDK;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 是否destroy
     */
    private boolean destroyed = false;
    protected Unbinder unbinder;

    private View titleBarView;

    protected ImmersionBar immersionBar;

    private boolean resumed = false; // 当前 Activity 是否处于 resume 状态

    /**
     * 返回图标
     */
    private ImageView backImage;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 右上角文字
     */
    private TextView rightText;

    /**
     * 右上角自定义图标
     */
    private ImageView rightImage;

    // 是否进行页面浏览统计
    private boolean pageStatEnabled = true;

    /**
     * Static flag shared by all activities; while it is set, a back press from the app's only
     * remaining non-main activity opens BiMainActivity first, and the flag is cleared once that
     * happens.
     */
    public static boolean mainRedirectPending;

    public static void openMainIfNeeded(Context context) {
        if (shouldRedirectToMain()) {
            Intent intent = new Intent(context, BiMainActivity.class);
            // NEW_TASK is set because the context passed in need not be an Activity, and starting
            // an activity from a non-activity context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            mainRedirectPending = false;
        }
    }

    private static boolean shouldRedirectToMain() {
        // True only when a redirect is pending, exactly one activity is registered, and the top
        // one exists and is not BiMainActivity; with two activities open, the back press just
        // closes the top one.
        return mainRedirectPending && AppContextUtils.getActivityCount() == 1 && AppContextUtils.getTopActivity() != null && AppContextUtils.getTopActivity().getClass() != BiMainActivity.class;
    }

    private final View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches by identity against the views bound in bindTitleBar; back calls exit(), and
            // the right image and right text call their overridable hooks.
            if (v == backImage) {
                exit();
            } else if (v == rightImage) {
                onClickRightImage(v);
            } else if (v == rightText) {
                onRightTextClick();
            }
        }
    };

    /**
     * Subclasses return 0 or less to use the plain content view with no title bar; setTitleText
     * then throws.
     */
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_overflow_layout;
    }

    protected View getTitleBarView() {
        return titleBarView;
    }

    /**
     * 子类初始化布局id，返回true，否则后续不执行
     */
    public abstract boolean initLayout();

    public void initData() {
    }

    public void initListeners() {
    }

    @Override
    public boolean isDestroyed() {
        // Reports this class's own flag, which onDestroy sets before super.onDestroy runs.
        return destroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before initLayout because a window feature must be set before any content view
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // initData and initListeners rely on views found in initLayout, so they run only after it
        // returns true; a false return finishes the activity without registering it.
        if (initLayout()) {
            AppContextUtils.registerActivity(this);
            initData();
            initListeners();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        destroyed = true;
        // Cancels every RequestFactory request started through requestWithCache or requestNet,
        // since they share this hash-code tag, so their callbacks do not reach a destroyed
        // activity.
        RequestFactory.cancelByTag(this.hashCode());
        AppContextUtils.isActivityRunning(this);
        if (loadingDialog != null) {
            // Removes the overlay entirely rather than just hiding it, then drops the reference.
            loadingDialog.remove();
            loadingDialog = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shouldHandleShareResult()) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    protected boolean shouldHandleShareResult() {
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Calls the FragmentManager's noteStateNotSaved through reflection to clear its
            // saved-state mark before back handling; any failure is printed and ignored.
            fragmentManager.getClass().getMethod("noteStateNotSaved").invoke(fragmentManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before super.onBackPressed, so BiMainActivity starts while this activity still
        // counts as the only one.
        openMainIfNeeded(this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if (pageStatEnabled) {
            // Starts the usage timer for this page; onPause stops it with the same page id, so
            // getPageId must return a stable value.
            ReportUseTimeRequest.startTimer(getPageId());
        }
        MobclickAgent.onResume(this);
        // Both analytics SDKs get matching resume and pause calls in these two lifecycle methods.
        HiidoSDK.instance().onResume(CommonUtils.getUid(), this);
    }

    public abstract int getPageId();

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        if (pageStatEnabled) {
            ReportUseTimeRequest.stopTimer(getPageId());
        }
        MobclickAgent.onPause(this);
        HiidoSDK.instance().onPause(this, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }


    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        // Takes the same three steps as the other two overloads; params is applied only on the
        // path without a title bar.
        if (getTitleBarLayoutId() > 0) {
            setContentWithTitleBar(view);
            bindTitleBar();
            initImmersionBar();
        } else {
            super.setContentView(view, params);
            bindTitleBar();
            initImmersionBar();
        }
    }

    @Override
    public void setContentView(View view) {
        if (getTitleBarLayoutId() > 0) {
            setContentWithTitleBar(view);
            bindTitleBar();
            initImmersionBar();
        } else {
            super.setContentView(view);
            bindTitleBar();
            initImmersionBar();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (getTitleBarLayoutId() > 0) {
            // Inflated without a parent so it can be added to the base container in
            // setContentWithTitleBar.
            View item = LayoutInflater.from(this).inflate(layoutResID, null);
            setContentWithTitleBar(item);
            bindTitleBar();
            initImmersionBar();
        } else {
            super.setContentView(layoutResID);
            // bindTitleBar returns at once here because the layout id is not positive, so the
            // title bar fields stay null.
            bindTitleBar();
            initImmersionBar();
        }
    }

    private void setContentWithTitleBar(View view) {
        // base_activity supplies base_root, which takes the title bar at index 0 so it sits above
        // the content, and base_content_container, which holds the subclass content.
        super.setContentView(R.layout.base_activity);
        ViewGroup baseRootView = findViewById(R.id.base_root);
        FrameLayout container = findViewById(R.id.base_content_container);

        // Inflated against baseRootView so its layout params are resolved, but it is attached by
        // hand at index 0.
        titleBarView = LayoutInflater.from(this).inflate(getTitleBarLayoutId(), baseRootView, false);
        baseRootView.addView(titleBarView, 0);

        container.addView(view);
    }

    private void bindTitleBar() {
        int titleBarLayoutId = getTitleBarLayoutId();
        if (titleBarLayoutId <= 0) {
            return;
        }

        ITitleBar titleBar = null;
        // The title bar root may implement ITitleBar itself or hold one as a direct child; in the
        // child case titleBarView is narrowed to that child, so getTitleBarView returns the
        // ITitleBar view, not its wrapper.
        if (titleBarView instanceof ITitleBar) {
            titleBar = (ITitleBar) titleBarView;
        } else if (titleBarView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) titleBarView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof ITitleBar) {
                    titleBar = (ITitleBar) v;
                    titleBarView = v;
                    break;
                }
            }
        }

        // Only direct children are searched, so an ITitleBar nested deeper is not found and this
        // exception is thrown.
        if (titleBar == null) {
            throw new RuntimeException("自定义的TitleBar 需要实现ITitleBar接口！");
        }

        // 获取标题栏中的控件
        backImage = titleBar.backImageView();
        titleText = titleBar.titleView();
        rightText = titleBar.rightTextView();
        rightImage = titleBar.rightImageView();
        // Each part may be null, so only the views that are present get the shared listener.
        if (backImage != null) {
            backImage.setOnClickListener(titleBarClickListener);
        }
        if (rightImage != null) {
            rightImage.setOnClickListener(titleBarClickListener);
        }
        if (rightText != null) {
            rightText.setOnClickListener(titleBarClickListener);
        }
    }

    //初始化沉浸式
    private void initImmersionBar() {
        // Runs on every setContentView call, so each call replaces the previous ImmersionBar;
        // onDestroy destroys the latest one.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(android.R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.flymeOSStatusBarFontColor(R.color.titleBarTextColor);
        // Subclasses can override shouldInitImmersion to adjust the configuration; returning false
        // leaves it configured but not applied.
        if (shouldInitImmersion(immersionBar)) {
            immersionBar.init();
        }
    }


    /**
     * 配置 immersionBar 后是否完成初始化
     *
     * @return 默认为true
     */
    protected boolean shouldInitImmersion(ImmersionBar immersionBar) {
        return true;
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getString(titleId));
    }

    //默认的方式，退出Activity
    protected void exit() {
        // The title bar's back button reaches this through titleBarClickListener; prepareExit runs
        // before finish.
        UiUtils.prepareExit(this);
        this.finish();
    }

    public void onClickRightImage(View view) {
    }

    public void onRightTextClick() {
    }

    public TextView getRightTextView() {
        return rightText;
    }

    /**
     * The right image and right text are mutually exclusive: showing one hides the other. The
     * returned view is null if the title bar has no right image.
     */
    public ImageView showRightImage(int resId) {
        if (rightImage != null) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(resId);
        }
        //其他右上角控件隐藏
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
        return rightImage;
    }

    public TextView setTitleText(String title) {
        // Throws when no title bar layout is configured, and returns null when the bar has no
        // title view.
        if (getTitleBarLayoutId() <= 0) {
            throw new RuntimeException("必须调用titleBarLayout() 方法设置titleBar的布局，且布局对象需要实现 ITitleBar 接口");
        }

        if (titleText != null) {
            titleText.setText(title);
        }
        return titleText;
    }

    public TextView showRightText(String title) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(title);
        }

        //其他右上角控件隐藏
        if (rightImage != null) {
            rightImage.setVisibility(View.GONE);
        }
        return rightText;
    }

    protected void requestWithCache(ProtoCallback2 callBack, CachePolicy policy, ProtoRequest2 protoRequest) {
        // The tag is this activity's hash code, which onDestroy passes to
        // RequestFactory.cancelByTag.
        RequestFactory.createTagged(this.hashCode(), protoRequest)
                .execute(policy, callBack);
    }

    protected void requestNet(ProtoCallback2 callBack, ProtoRequest2 protoRequest) {
        // Behaves like requestWithCache with the policy fixed to ONLY_NET.
        RequestFactory.createTagged(this.hashCode(), protoRequest)
                .execute(CachePolicy.ONLY_NET, callBack);
    }

    protected void requestWup(ProtoCallback callBack, CachePolicy policy, WupTask... protoRequest) {
        // WUP requests carry the same hash-code tag through WupMaster.
        WupMaster.newTaggedRequest(this.hashCode(), protoRequest)
                .execute(policy, callBack);
    }

    protected void requestWupNet(ProtoCallback callBack, WupTask... protoRequest) {
        WupMaster.newTaggedRequest(this.hashCode(), protoRequest)
                .execute(CachePolicy.ONLY_NET, callBack);
    }

    /**
     * Created lazily by showLoading or showLoadingMessage and then reused; dismissLoading only
     * hides it, while onDestroy removes it and clears the field.
     */
    public LoadingOverlay loadingDialog;

    /**
     * 隐藏加载dialog
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(this);
        }
        loadingDialog.showLoading();
    }

    /**
     * 显示加载dialog
     */
    public void showLoadingMessage(String msg) {
        // Shares the overlay with showLoading, so plain and message calls reuse one instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(this);
        }
        loadingDialog.show(msg);
    }
}
