/*
 * Adapts the framework BaseActivity to this app. It applies theme colours to the action bar and
 * status bar once the framework reports them ready, and forwards pause and resume to
 * StatisticsUtil. On destroy it cancels the HTTP requests whose ids subclasses store in
 * requestIds. It also offers a single lazily attached loading view.
 */
package com.ixvera.ailove;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.vi.network.http.HttpMaster;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.view.BiuLoadingView;
import com.ixvera.framework.basic.AppActionbar;

import java.util.Collection;
import java.util.HashSet;

import theme.ThemeConfig;
import util.ColorUtils;

public abstract class BaseActivityWrapper extends com.ixvera.framework.basic.BaseActivity {
    /**
     * 公共actionbar 配置
     */
    @Override
    protected void onActionbarReady(AppActionbar actionbar) {
        super.onActionbarReady(actionbar);
        if (actionbar != null) {
            actionbar.setBackgroundColor(ColorUtils.getColor(ThemeConfig.statusBarBackgroundColor));
            actionbar.setLeftIcon(R.drawable.actionbar_arrow_selector);
        }
    }

    @Override
    protected void onImmersionBarReady(ImmersionBar immer) {
        int statusBarBackgroundColor = ThemeConfig.statusBarBackgroundColor;
        // A theme value of 0 is treated as unset, so the status bar falls back to opaque white,
        // given as a colour int.
        if (statusBarBackgroundColor != 0) {
            immer.statusBarColor(statusBarBackgroundColor);
        } else {
            immer.statusBarColorInt(0xFFFFFFFF);
        }
        // On API levels below 23, a half-transparent colour resource is set through the inherited
        // immersionBar field rather than through immer.
        if (Build.VERSION.SDK_INT < 23) {
            immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }

    }


    /**
     * Ids collected here are cancelled through HttpMaster in onDestroy, and null entries are
     * skipped.
     */
    protected Collection<Long> requestIds = new HashSet<Long>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;


        for (Long requestId : requestIds) {
            if (requestId != null) {
                HttpMaster.INSTANCE.cancel(requestId);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean destroyed;

    public void showLoading() {
        showLoadingWithText(null);
    }


    private BiuLoadingView loadingView;

    /**
     * The text is set only when the view is first created and attached; later calls reuse that
     * view and just show it again.
     */
    public void showLoadingWithText(String text) {
        if (loadingView == null) {
            loadingView = new BiuLoadingView(this);
            loadingView.setLoadingText(text);
            loadingView.attachToActivity(this);
        }

        loadingView.show();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }
}
