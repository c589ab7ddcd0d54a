package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class NoMoreNoticeCancelClickListener implements View.OnClickListener {
    DialogLinkManager.NoMoreNoticeOkDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        if (null != listener) {
            // Checkbox state is not reported on cancel; dismissal always follows.
            listener.onCancel();
        }
        manager.dismissDialog();
    }
}
