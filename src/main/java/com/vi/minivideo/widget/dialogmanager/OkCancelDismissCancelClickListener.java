package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelDismissCancelClickListener implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Always dismisses, even when no listener is attached.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
