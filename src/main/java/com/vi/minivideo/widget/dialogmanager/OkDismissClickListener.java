/*
 * Dismisses whichever dialog the manager holds at click time, then calls onOk if a listener is
 * set.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkDismissClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkCancelDialogListener listener;

    @Override
    public void onClick(View v) {
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
