package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class OkCancelDismissCancelHandler implements View.OnClickListener {
    DialogLinkManager.OkCancelDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void onClick(View view) {
        // Dialog closes even without a listener; onCancel follows dismissal.
        manager.dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
