package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelOkClickListener implements android.view.View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Dismisses even without a listener, and before onOk runs.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
