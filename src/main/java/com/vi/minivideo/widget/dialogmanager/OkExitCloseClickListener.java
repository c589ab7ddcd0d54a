package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkExitCloseClickListener implements View.OnClickListener {
    DialogLinkManager.OkExitDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Dismissal happens only when a listener is set, before onExit.
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onExit();
        }
    }
}
