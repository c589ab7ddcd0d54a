/*
 * Sets up an already shown Dialog as a progress dialog. It applies both cancel flags, installs
 * biugo_progress_dialog_layout as content and puts the message into the tv_tip text view. As a
 * BaseDialog it is meant for DialogLinkManager.showDialog, which calls init after show.
 */
package com.vi.minivideo.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.vi.minivideo.main.R;

public class ProgressDialogInitializer implements BaseDialog {
    private final boolean cancelable;
    private final String message;
    private final boolean canceledOnTouchOutside;
    private final DialogInterface.OnDismissListener dismissListener;

    public ProgressDialogInitializer(String message, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.dismissListener = dismissListener;
    }

    @Override
    public void init(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setContentView(R.layout.biugo_progress_dialog_layout);

        TextView tip = dialog.findViewById(R.id.tv_tip);
        // A null or empty message keeps the text the layout gives tv_tip.
        if (!TextUtils.isEmpty(message)) {
            tip.setText(message);
        }
        // A null listener leaves any dismiss listener already on the dialog in place.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }
}
