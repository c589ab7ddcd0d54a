package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkDialogCancelOkClickListener implements android.view.View.OnClickListener {
    DialogLinkManager.OkDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // cancel() also fires any cancel listener set on the dialog, before onOk.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onOk();
        }
    }
}
