package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class TipTextCancelClickListener implements View.OnClickListener {
    DialogLinkManager.TipTextListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Cancels, so the dialog's cancel listener runs before onClick.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onClick();
        }
    }
}
