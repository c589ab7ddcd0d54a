package com.ixvera.ailove.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a positive and a negative button. The listener hears which == 1 for the
 * positive button and which == 0 for the negative one; it dismisses the dialog itself.
 */
public class ConfirmDialog {
    private final Context context;
    private CharSequence message, positiveText, negativeText;
    private DialogInterface.OnClickListener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public ConfirmDialog setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public ConfirmDialog setButtonClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, w) -> onButton(d, 1));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, w) -> onButton(d, 0));
        dialog.show();
    }

    private void onButton(DialogInterface dialog, int which) {
        if (listener != null) listener.onClick(dialog, which);
        else dialog.dismiss();
    }
}
