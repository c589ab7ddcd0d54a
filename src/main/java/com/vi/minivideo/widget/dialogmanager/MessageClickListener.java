/*
 * Reports a tap on the message to OkExitDialogListener.onMessageClick without dismissing the
 * dialog.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    DialogLinkManager.OkExitDialogListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMessageClick();
        }
    }
}
