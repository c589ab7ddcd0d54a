/*
 * Dismisses the manager's dialog and calls onCancel only when a listener is set. With a null
 * listener the click leaves the dialog showing.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class CancelGuardedClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkCancelDialogListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onCancel();
        }
    }
}
