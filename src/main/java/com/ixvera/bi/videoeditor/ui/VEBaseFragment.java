/*
 * Gives input fragments a lazily created main-thread handler and one reusable loading dialog that
 * can show a message, switch to percentage progress, and be dismissed together with any pending
 * task.
 */
package com.ixvera.bi.videoeditor.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.widget.VeCommonLoadingDialog;

import java.util.Locale;

import logging.Logger;

import tv.athena.core.sly.Sly;
import app.AppContext;

public class VEBaseFragment extends Fragment {
    private Handler dismissLoading;
    private Runnable pendingTask;
    private VeCommonLoadingDialog loadingDialog;

    /**
     * Created on first use on the main looper, so runnables posted from any thread run on the UI
     * thread.
     */
    Handler getMainHandler() {
        if (dismissLoading == null) {
            dismissLoading = new Handler(Looper.getMainLooper());
        }
        return dismissLoading;
    }

    /**
     * Does nothing when the dialog is null or hidden; failures from dismiss are swallowed.
     */
    void dismissLoading(VeCommonLoadingDialog dialog) {
        if (dialog != null && !dialog.isHidden()) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {

            }
        }
    }

    void dismissAll() {
        if (pendingTask != null) {
            getMainHandler().removeCallbacks(pendingTask);
            pendingTask = null;
        }
        dismissLoading(loadingDialog);
    }


    /**
     * Reuses one dialog instance, and a new one is only made when an activity is present and not
     * finishing; the cancel listener is set after show.
     */
    void showLoading(String msg, VeCommonLoadingDialog.IVeLoadingCancelListener cancelListener) {
        Activity activity = getActivity();
        if (loadingDialog == null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new VeCommonLoadingDialog();
        }
        try {
            loadingDialog.setMessage(msg);
            loadingDialog.show(this, "ve base fragment loading show");
            loadingDialog.setCancelListener(cancelListener);
        } catch (Exception e) {
            Logger.debug("VEBaseFragment", e.toString());
        }
    }

    void refreshProgress(int progress) {
        if (isLoadingShowing()) {
            // Replaces the message with the percent, e.g. 42 becomes "42%"; nothing happens while
            // the dialog is not showing.
            loadingDialog.setMessage(String.format(Locale.US, "%s%%", progress));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any Sly subscriptions registered on this fragment.
        Sly.Companion.unsubscribe(this);
    }

    boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing();
    }

    void showLoading(@StringRes int message, VeCommonLoadingDialog.IVeLoadingCancelListener cancelListener) {
        // Resolves the string through the global application context rather than the fragment's
        // own context.
        String msg = AppContext.context.getString(message);
        showLoading(msg, cancelListener);
    }
}
