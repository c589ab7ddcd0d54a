package com.vi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputConfirmClickListener implements View.OnClickListener {
    DialogLinkManager.InputDialogListener listener;
    EditText input;
    boolean hideIme;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        // Defaults to true so a dialog without a listener still closes.
        boolean dismiss = true;
        if (listener != null) {
            String text = input.getText().toString();
            dismiss = listener.confirm(text);
        }

        // The keyboard is hidden even when the listener keeps the dialog open.
        if (hideIme) {
            if (manager.contextRef != null && manager.contextRef.get() != null) {
                ImeUtil.hideIME(manager.contextRef.get(), input);
            }
        }

        if (dismiss) {
            manager.dismissDialog();
        }
    }
}
