/*
 * Inflates its layout once and keeps it. On first creation it binds ButterKnife and runs
 * onViewInit, initListeners, initViews and initData in that order. It merges resumed state, hidden
 * state and the user-visible hint into one visible flag, calling onVisible or onInvisible only
 * when that flag changes. It stays subscribed to the Sly bus from onCreate to onDestroy, and on
 * destroy cancels the HTTP request ids subclasses stored in requestIds.
 */
package com.ixvera.framework.basic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vi.baseui.common.CommonLoadingView;
import com.vi.network.http.HttpMaster;

import java.util.Collection;
import java.util.HashSet;

import tv.athena.core.sly.Sly;

public abstract class BaseFragment extends Fragment implements INotify, OnBackPressHandler {
    protected boolean visible;
    protected View rootView;
    private Unbinder unbinder;

    /**
     * Null entries are skipped on cancel, and the HashSet keeps a duplicate id from being
     * cancelled twice.
     */
    protected Collection<Long> requestIds = new HashSet<>();

    /**
     * 最近一次 setUserVisibleHint 后记录的可见状态
     */
    boolean userVisibleFlag = false;

    private CommonLoadingView loadingView;

    private boolean destroyed;

    @Override
    public boolean getUserVisibleHint() {
        // Keeps reporting true after setUserVisibleHint(true) even when the framework hint reads
        // false; onPause clears the flag once the fragment is not visible.
        return super.getUserVisibleHint() || userVisibleFlag;
    }

    private void dispatchVisibility(boolean visible) {
        this.visible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 隐藏加载视图
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    protected boolean isInvalid(){
        Activity activity = getActivity();

        // isInvalid and isAlive are not exact opposites. isInvalid also checks finishing and the
        // destroyed flag, while isAlive also checks isDetached.
        return destroyed || activity == null  || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    protected boolean isAlive(){
        Activity activity = getActivity();

        return activity != null && !activity.isDestroyed()  && isAdded() && !isDetached();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sly.Companion.subscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the fragment's view, so a returning fragment reuses it. The init hooks
        // run only the first time, and the view is detached from its old parent before it is
        // returned, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            onViewInit(savedInstanceState);
            initListeners();
            initViews();
            initData();
        } else {
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void onViewInit(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        for (Long id : requestIds) {
            if (id != null) {
                HttpMaster.INSTANCE.cancel(id);
            }
        }

        Sly.Companion.unsubscribe(this);

        if(unbinder != null){
            unbinder.unbind();
        }
    }

    protected void initViews() {
    }


    protected void initListeners() {
    }


    protected void initData() {
    }

    protected void onInvisible() {
    }

    protected void onVisible() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dispatches only when the target state differs from the stored flag. Example: visible is
        // true and hidden becomes true, so the target is false and onInvisible runs once.
        if (isResumed() && visible != (!hidden && getUserVisibleHint()))
            dispatchVisibility(!visible);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!visible)
            userVisibleFlag = false;
        // Reports invisible only if visible was reported before; onResume is the mirror of this
        // check.
        if (visible && !isHidden() && getUserVisibleHint())
            dispatchVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!visible && !isHidden() && getUserVisibleHint())
            dispatchVisibility(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleFlag = isVisibleToUser;
        // Before resume only the hint is recorded, and onResume dispatches from it later.
        if (!isResumed())
            return;
        if (!visible && isVisibleToUser)
            dispatchVisibility(true);
        else if (visible && !isVisibleToUser)
            dispatchVisibility(false);
    }

    @Override
    public void onNotify(NotifyEvent e) {
    }

    protected <T extends View> T findView(int id){
        // Valid only after onCreateView has set rootView.
        return  rootView.findViewById(id);
    }
}
