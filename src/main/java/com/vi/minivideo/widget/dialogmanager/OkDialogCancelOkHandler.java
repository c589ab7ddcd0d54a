package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkDialogCancelOkHandler implements View.OnClickListener {
    DialogLinkManager.OkDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // Uses cancel(), so a cancel listener fires before onOk.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onOk();
        }
    }
}
