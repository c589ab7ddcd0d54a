/*
 * Base fragment that stays subscribed to SlyBridge from onCreate to onDestroy, and offers toast
 * helpers plus teardown of a loading dialog and a disposable set. Each toast helper shows nothing
 * unless the fragment is resumed. Each one cancels this fragment's previous toast before making a
 * new one, so the fragment shows only one of its toasts at a time.
 */
package com.vi.baseui.basecomponent;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.vi.baseapi.user.UserListMessage;
import com.vi.baseui.dialog.LoadingDialog;
import com.vi.baseui.utils.SafeToast;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.SlyBridge;

public class BaseFragment extends RxFragment
{
    private Toast toast;
    private LoadingDialog loadingDialog;

    /**
     * Package-private so code in this package can fill it; onDestroy disposes it through
     * disposeSubscription.
     */
    io.reactivex.disposables.CompositeDisposable disposable;



    /**
     * dismiss loading dialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        // dismissAllowingStateLoss lets the dismissal go through even after state has been saved,
        // which is the case when it is called from onDestroy.
        loadingDialog.dismissAllowingStateLoss();
    }

    /**
     * 关闭加载对话框
     */
    public synchronized void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        dismissLoadingDialog();
    }

    public void showToastResCentered(int resId, int duration, boolean center) {
        if (!isResumed()) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = SafeToast.makeSafe(Toast.makeText(getContext(), resId, duration));
        if (center) {
            // Centers the toast with zero x and y offsets.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public void showToastMessage(String msg, int toastLength) {
        if (!isResumed()) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = SafeToast.makeSafe(Toast.makeText(getContext(), msg, toastLength));
        toast.show();
    }

    public void disposeSubscription() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlyBridge.INSTANCE.subscribe(this);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes after super.onDestroy, then hides the loading dialog and disposes
        // subscriptions.
        super.onDestroy();
        SlyBridge.INSTANCE.unsubscribe(this);
        hideLoading();
        disposeSubscription();
    }

    public void showShortToastRes(int resid) {
        showToastRes(resid, Toast.LENGTH_SHORT);
    }

    public void showToastRes(int resId, int toastLength) {
        showToastResCentered(resId, toastLength, false);
    }

    public void showShortToast(String msg) {
        showToastMessage(msg, Toast.LENGTH_SHORT);
    }

    @MessageBinding
    public void onLoginSuc(UserListMessage message) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
