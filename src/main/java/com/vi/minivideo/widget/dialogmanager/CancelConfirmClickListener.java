/*
 * On click, dismisses the dialog the manager currently holds, then calls onCancel if a listener is
 * set.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class CancelConfirmClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkCancelDialogListener listener;

    @Override
    public void onClick(View v) {
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
