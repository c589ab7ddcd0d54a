/*
 * On click, closes the manager's current dialog first and then reports onOk when a listener
 * exists.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkButtonClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkCancelDialogListener listener;

    @Override
    public void onClick(View v) {
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
