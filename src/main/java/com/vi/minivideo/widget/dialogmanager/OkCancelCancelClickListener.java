package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelCancelClickListener implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Dialog is dismissed only when a listener is present.
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onCancel();
        }
    }
}
