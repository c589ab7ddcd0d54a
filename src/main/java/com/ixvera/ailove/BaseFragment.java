/*
 * Base fragment that builds its view in a fixed order and offers visibility hooks, a lazily
 * created loading overlay and tagged request helpers. onCreateView calls createView, then
 * initViews, then initData, so initData can rely on the views found in initViews. Requests are
 * tagged with the fragment's hash code; onDestroyView cancels them through both RequestFactory and
 * WupMaster and removes the overlay.
 */
package com.ixvera.ailove;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.view.LoadingOverlay;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {

    /**
     * 是否destroy
     */
    private boolean destroyed = false;
    protected View rootView;

    protected abstract void initData();

    protected abstract void initViews();

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = createView(inflater);
        initViews();
        initData();
        // Reset on each view creation, so isUnavailable reports false again for the new view.
        destroyed = false;
        return rootView;
    }


    protected abstract View createView(@NotNull LayoutInflater inflater);

    /**
     * Valid only after createView has set rootView.
     */
    protected <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }


    @Override
    public void onDestroyView() {
        RequestFactory.cancelByTag(hashCode());
        WupMaster.cancel(hashCode());
        if (loadingDialog != null) {
            loadingDialog.remove();
            loadingDialog = null;
        }
        super.onDestroyView();
    }


    protected boolean isUnavailable() {
        Activity act = getActivity();
        // True if this fragment was destroyed, has no activity, its activity is destroyed, or it
        // is not added; async callbacks can check this before touching views.
        return destroyed || act == null || act.isDestroyed() || !isAdded();
    }


    private LoadingOverlay loadingDialog;

    /**
     * 隐藏加载dialog
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(getActivity());
        }
        // Skips the show call when the overlay is already visible, whereas showLoadingWithText
        // always calls show.
        if (!loadingDialog.isShowing()) {
            loadingDialog.showLoading();
        }
    }

    /**
     * 显示加载dialog
     */
    protected void showLoadingWithText(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(getActivity());
        }
        loadingDialog.show(text);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onHiddenChanged and onPause can both report invisibility, so onInvisible may run twice
        // in a row; overrides should tolerate repeats.
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the visible hook fires only when the user-visible hint is set.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    protected void onVisible() {
        // Do nothing
    }

    protected void onInvisible() {
        // Do nothing
    }

    protected void requestWithCache(ProtoCallback2 callBack, CachePolicy policy, ProtoRequest2 protoRequest) {
        RequestFactory.createTagged(hashCode(), protoRequest)
                .execute(policy, callBack);
    }

    protected void requestWup(ProtoCallback callBack, CachePolicy policy, WupTask... protoRequest) {
        WupMaster.newTaggedRequest(hashCode(), protoRequest)
                .execute(policy, callBack);
    }

    public boolean onBackPressed() {
        return false;
    }
}
