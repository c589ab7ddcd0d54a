/*
 * Dismisses the manager's current dialog on click and then calls onCancel when a listener exists.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class CancelDismissClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkCancelDialogListener listener;

    @Override
    public void onClick(View debounceView) {
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
