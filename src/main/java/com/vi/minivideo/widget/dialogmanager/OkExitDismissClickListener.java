package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkExitDismissClickListener implements View.OnClickListener {
    DialogLinkManager.OkExitDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // With no listener the click does nothing; the dialog stays open.
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onExit();
        }
    }
}
