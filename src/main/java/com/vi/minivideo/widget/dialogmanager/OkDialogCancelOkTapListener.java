package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkDialogCancelOkTapListener implements View.OnClickListener {
    DialogLinkManager.OkDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // Cancel, not dismiss, so any cancel listener also runs.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onOk();
        }
    }
}
