package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class TipTextCancelTapListener implements View.OnClickListener {
    DialogLinkManager.TipTextListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // cancel() triggers the dialog's cancel listener ahead of onClick.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onClick();
        }
    }
}
