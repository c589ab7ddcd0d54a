/*
 * Holds one dialog plus a weak reference to its context, and checks that context before showing or
 * dismissing. The constructor creates an AlertDialog from the builder, and showCommonPopupDialog
 * can replace the dialog field with a CommonPopupDialog. The package's click listeners read that
 * field at click time, so they act on whichever dialog is current. The nested interfaces are the
 * callbacks those listeners invoke.
 */
package com.vi.baseui.utils.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.vi.baseui.widget.ButtonItem;
import com.vi.baseui.widget.CommonPopupDialog;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogLinkManager {
    public AlertDialog.Builder builder; // new AlertDialog.builder
    public Dialog dialog; // builder.create
    private boolean enabled = true;
    /**
     * Weak, so this manager alone does not keep the context from being garbage collected.
     */
    public WeakReference<Context> contextRef;

    public DialogLinkManager(Context context) {
        super();
        contextRef = new WeakReference<Context>(context);
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
    }

    /**
     * Returns false when the context was collected, the dialog exists without a window, or the
     * context is an Activity that is finishing or destroyed. A null dialog passes. isDestroyed
     * needs JELLY_BEAN_MR1, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isContextValid() {
        if (contextRef == null || contextRef.get() == null) {
            MLog.warn("DialogLinkManager", "Fragment " + this + " not attached to Activity");
            return false;
        }
        if (dialog != null && dialog.getWindow() == null) {
            MLog.warn("DialogLinkManager", "window null");
            return false;
        }
        if (contextRef.get() instanceof Activity
                && ((Activity) contextRef.get()).isFinishing()) {
            MLog.warn("DialogLinkManager", "activity is finishing");
            return false;
        }
        if (contextRef.get() instanceof Activity && ((android.app.Activity) contextRef.get()).isDestroyed()) {
            MLog.warn("DialogLinkManager", "activity is isDestroyed");
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the context or the dialog's window is gone, and for an Activity context it
     * also requires the Activity not to be finishing.
     */
    public void dismissDialog() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (contextRef.get() instanceof Activity) {
            if (!((Activity) contextRef.get()).isFinishing()) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Runs only if isContextValid passes. The new dialog replaces the field, so listeners bound to
     * this manager will dismiss the popup rather than the builder's dialog.
     */
    public void showCommonPopupDialog(String msg, List<ButtonItem> buttons,String deepLink, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!isContextValid()) {
            MLog.info("DialogLinkManager", "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        // The old dialog is dismissed before the field is replaced.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Read again after the dismiss; if the context is gone here, the old dialog is not
        // replaced and nothing new is shown.
        if (null == contextRef || null == contextRef.get()) {
            return;
        }

        dialog = new CommonPopupDialog(contextRef.get(), msg, buttons, deepLink);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }


    /**
     * confirm returns false, so InputConfirmListener leaves the dialog open; cancel and onExit do
     * nothing, but their listeners still dismiss.
     */
    public static class EmptyInputDialogListener implements InputDialogListener {

        @Override
        public boolean confirm(String inputText) {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onExit() {
        }
    }


    public interface OkExitDialogListener {
        void onOk();

        void onCancel();

        void onExit();

        void onMessageClick();
    }

    /** No more reminders. */
    public interface NoMoreNoticeOkDialogListener {
        void onOk(boolean noMoreNotice);

        void onCancel();
    }

    /**
     * confirm's result tells InputConfirmListener whether to dismiss, and a missing listener
     * counts as true.
     */
    public interface InputDialogListener {
        boolean confirm(String inputText);

        void cancel();

        void onExit();
    }

    public interface OkCancelMessageDialogListener {
        void onOk(String title, String message);

        void onCancel();
    }

    /**
     * onTimeout is called by CountdownRunnable after it dismisses the dialog.
     */
    public interface OkCancelTimeoutDialogListener extends OkCancelDialogListener {
        void onTimeout();
    }

    public interface OkDialogListener {
        void onOk();
    }

    public interface OkCancelWithLongDialogListener {
        void onOk(Long data);

        void onCancel();
    }

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    public interface OnMultiPickerCallback {
        void onOk(String selected);
    }

    public interface TipTextListener {
        void onClick();
    }
}
