/*
 * Dismisses the manager's current dialog, then reports onCancel to the listener if one is set.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class CancelTextClickListener implements View.OnClickListener {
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
