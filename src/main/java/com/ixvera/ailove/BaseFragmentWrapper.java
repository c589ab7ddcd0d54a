/*
 * Extends the framework BaseFragment with two separate loading UIs: a LoadingOverlay dialog shown
 * by showDialog and a BiuLoadingView shown by showLoadingView. It also adds network helpers tagged
 * with the fragment's hash code. onDestroyView cancels those tagged requests through
 * RequestFactory and WupMaster and removes the overlay before the framework tears down the view.
 */
package com.ixvera.ailove;

import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.view.BiuLoadingView;
import com.ixvera.ailove.view.LoadingOverlay;

public abstract class BaseFragmentWrapper extends com.ixvera.framework.basic.BaseFragment {

    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(getActivity());
        }
        loadingDialog.showLoading();
    }

    /**
     * 显示加载dialog
     */
    public void showDialogWithText(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(getActivity());
        }
        loadingDialog.show(text);
    }

    /**
     * Created lazily and then reused; dismissDialog only hides it, while onDestroyView removes it
     * and clears the field.
     */
    public LoadingOverlay loadingDialog;



    public void showLoadingView() {
        showLoadingWithText(null);
    }


    private BiuLoadingView loadingView2;

    /**
     * The text is applied only when the view is first created and attached to the activity; later
     * calls just show it again.
     */
    public void showLoadingWithText(String text) {
        if (loadingView2 == null) {
            loadingView2 = new BiuLoadingView(getContext());
            loadingView2.setLoadingText(text);
            loadingView2.attachToActivity(getActivity());
        }

        loadingView2.show();
    }

    @Override
    public void hideLoadingView() {
        if (loadingView2 != null) {
            loadingView2.hide();
        }
    }

    protected void requestNet(ProtoCallback2 callback, ProtoRequest2 request) {
        RequestFactory.createTagged(hashCode(), request)
                .execute(CachePolicy.ONLY_NET, callback);
    }

    protected void requestWithCache(ProtoCallback2 callback, CachePolicy cachePolicy, ProtoRequest2 request) {
        RequestFactory.createTagged(hashCode(), request).execute(cachePolicy, callback);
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
}
