package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelDismissOkTapListener implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // Dismisses unconditionally; onOk follows only when a listener exists.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
