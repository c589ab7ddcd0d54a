/*
 * Holds one dialog from an AlertDialog.Builder made with a weakly held context, and replaces it
 * with a fresh one each time showDialog runs, but only after isContextAttachable confirms the
 * context can still host a window. Listeners in this package reach the current dialog and context
 * through the public dialog and contextRef fields, so they act on whichever dialog is current when
 * they fire. The nested interfaces are the callback contracts those listeners call.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.vi.minivideo.widget.BaseDialog;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

/**
 * 弹窗管理类
 */

public class DialogLinkManager {
    /**
     * Reused by showDialog for every new dialog, so each dialog shares this builder's settings.
     */
    public AlertDialog.Builder builder;
    /**
     * Weak so the manager does not keep an Activity alive; once cleared, the manager refuses to
     * show dialogs.
     */
    public WeakReference<Context> contextRef;
    /**
     * Replaced on every showDialog, so a reference kept to an older dialog no longer matches this
     * field.
     */
    public Dialog dialog;
    private boolean enabled = true;

    public DialogLinkManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.builder = new AlertDialog.Builder(context);
        // Creating a dialog here keeps dialog non-null, so the isShowing check in showDialog has
        // an object even on the first call.
        this.dialog = builder.create();
    }


    /**
     * @return true --- contextRef.get() not null and not finishing  activity still alive
     */
    @TargetApi(17)
    public boolean isContextAttachable() {
        if (contextRef != null && contextRef.get() != null) {
            // A dialog that exists but has no window counts as unusable, while a null dialog skips
            // this check.
            if (dialog != null && null == dialog.getWindow()) {
                MLog.warn("DialogLinkManager", "window null");
                return false;
            }
            if (contextRef.get() instanceof Activity) {
                if (((Activity) contextRef.get()).isFinishing()) {
                    MLog.warn("DialogLinkManager", "activity is finishing");
                    return false;
                }
            }
            // isDestroyed needs API 17, as the TargetApi annotation marks. With this check and the
            // one above, no dialog is shown for a finishing or destroyed Activity.
            if (contextRef.get() instanceof Activity) {
                if (((Activity) contextRef.get()).isDestroyed()) {
                    MLog.warn("DialogLinkManager", "activity is isDestroyed");
                    return false;
                }
            }
            // A non-Activity context passes once the reference and window checks succeed.
            return true;
        }
        MLog.warn("DialogLinkManager", "Fragment " + this + " not attached to Activity");
        return false;
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        if (contextRef != null && contextRef.get() != null) {
            if (dialog != null && null != dialog.getWindow()) {
                if (contextRef.get() instanceof Activity) {
                    // Under a finishing Activity the dialog is left as it is and not dismissed
                    // here.
                    if (!((Activity) contextRef.get()).isFinishing()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * @param baseDialog 自定义dialog设置
     */
    public void showDialog(BaseDialog baseDialog) {
        if (!isContextAttachable()) {
            MLog.info("DialogLinkManager", "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }
        // The old dialog is dismissed before the field moves on, so it is not left showing without
        // a reference.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
        // init runs after show, so a BaseDialog can set content and find views on a dialog that is
        // already on screen.
        baseDialog.init(dialog);
    }

    /**
     * A no-op InputDialogListener whose confirm always returns false.
     */
    public static class EmptyInputDialogListener implements InputDialogListener {

        @Override
        public void onExit() {

        }

        @Override
        public boolean confirm(String text) {
            return false;
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * 确定或取消回调
     */
    public interface OkCancelDialogListener {
        /**
         * 点击确定回调
         */
        void onOk();

        /**
         * 点击取消回调
         */
        void onCancel();
    }

    public interface OkDialogListener {
        void onOk();
    }

    public interface NoMoreNoticeOkDialogListener {
        /**
         * 点击确定回调
         */
        void onOk(boolean noMoreNoticeCheckState);

        /**
         * 点击取消回调
         */
        void onCancel();
    }

    /**
     * 退出方法
     */
    public interface OkExitDialogListener {
        void onCancel();

        void onOk();

        void onExit();

        void onMessageClick();
    }

    public interface OnMultiPickerCallback {
        void onOk(String childValue);
    }

    /**
     * Adds a timeout callback to the ok and cancel contract.
     */
    public interface OkCancelTimeoutDialogListener extends OkCancelDialogListener {
        void onTimeout();
    }

    public interface OkCancelWithLongDialogListener {
        void onOk(Long date);

        void onCancel();
    }

    /**
     * 输入弹窗回调
     */
    public interface InputDialogListener {
        /**
         * 点击确定回调
         */
        boolean confirm(String input);

        void cancel();

        void onExit();
    }

    /**
     * 确定或取消回调
     */
    public interface OkCancelMessageDialogListener {
        /**
         * 点击确定回调
         */
        void onOk(String title, String message);

        /**
         * 点击取消回调
         */
        void onCancel();
    }

    public interface TipTextListener {
        void onClick();
    }
}
