/*
 * Maps the dialog's cancel event to InputDialogListener.cancel and skips it when no listener is
 * set. The dialog itself is not touched.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.content.DialogInterface;

class DialogInputCancelListener implements DialogInterface.OnCancelListener {
    DialogLinkManager.InputDialogListener listener;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.cancel();
        }
    }
}
