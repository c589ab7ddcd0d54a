/*
 * When a listener is set, dismisses the manager's current dialog and then calls onOk. With no
 * listener the click does nothing.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class ExitOkClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkExitDialogListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            manager.dialog.dismiss();
            listener.onOk();
        }
    }
}
