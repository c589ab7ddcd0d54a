package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelDismissCancelTapListener implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // Closes the dialog whether or not a listener was supplied.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
