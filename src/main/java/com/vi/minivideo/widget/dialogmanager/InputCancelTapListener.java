package com.vi.minivideo.widget.dialogmanager;

import android.view.View;

class InputCancelTapListener implements android.view.View.OnClickListener {
    DialogLinkManager.InputDialogListener listener;

    @Override
    public void onClick(View v) {
        // Only reports cancel; neither hides the keyboard nor dismisses.
        if (listener != null) {
            listener.cancel();
        }
    }
}
