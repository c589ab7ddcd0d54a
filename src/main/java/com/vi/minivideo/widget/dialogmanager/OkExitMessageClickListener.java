package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

/**
 * Forwards message taps only; the dialog is left open.
 */
class OkExitMessageClickListener implements View.OnClickListener {
    DialogLinkManager.OkExitDialogListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMessageClick();
        }
    }
}
