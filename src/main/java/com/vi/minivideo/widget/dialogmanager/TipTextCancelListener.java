package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class TipTextCancelListener implements View.OnClickListener {
    DialogLinkManager.TipTextListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // cancel() runs any dialog cancel listener before onClick.
        manager.dialog.cancel();
        if (listener != null) {
            listener.onClick();
        }
    }
}
