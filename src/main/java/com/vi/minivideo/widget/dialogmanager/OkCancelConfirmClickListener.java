package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelConfirmClickListener implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Unlike OkCancelOkClickListener, no listener means the dialog stays open.
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onOk();
        }
    }
}
