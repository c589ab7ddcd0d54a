/*
 * Dismisses the manager's current dialog and then calls the single-button OkDialogListener.onOk if
 * one is set.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkOnlyClickListener implements View.OnClickListener {
    DialogLinkManager manager;
    DialogLinkManager.OkDialogListener listener;

    @Override
    public void onClick(View v) {
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }
}
