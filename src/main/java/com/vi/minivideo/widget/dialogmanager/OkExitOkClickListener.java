package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkExitOkClickListener implements View.OnClickListener {
    DialogLinkManager.OkExitDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // No listener means no dismiss; the click is ignored.
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onOk();
        }
    }
}
