package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelDismissOkClickListener implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // Dismissed unconditionally, before onOk; no cancel listener fires.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
