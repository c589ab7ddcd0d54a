package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkDialogCancelOkAction implements View.OnClickListener {
    DialogLinkManager.OkDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // cancel() also triggers any cancel listener, ahead of onOk.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onOk();
        }
    }
}
