package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkDialogDismissOkClickListener implements android.view.View.OnClickListener {
    DialogLinkManager.OkDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // dismiss(), not cancel(): the dialog's cancel listener is not invoked.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
