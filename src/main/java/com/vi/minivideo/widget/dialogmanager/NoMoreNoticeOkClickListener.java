package com.vi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.CheckBox;

class NoMoreNoticeOkClickListener implements View.OnClickListener {
    DialogLinkManager.NoMoreNoticeOkDialogListener listener;
    CheckBox checkBox;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Passes the checkbox state; the dialog closes whether or not a listener exists.
            listener.onOk(checkBox.isChecked());
        }
        manager.dismissDialog();

    }
}
