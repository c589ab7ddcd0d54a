package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkExitCancelClickListener implements View.OnClickListener {
    DialogLinkManager.OkExitDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Closes before onCancel; with no listener the dialog stays open.
            manager.dialog.dismiss();
            listener.onCancel();
        }
    }
}
