package com.vi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputExitClickListener implements View.OnClickListener {
    DialogLinkManager.InputDialogListener listener;
    EditText input;
    boolean hideIme;
    DialogLinkManager manager;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onExit();
        }

        if (hideIme) {
            // The keyboard is hidden only when the manager's context reference is set and still
            // yields a context.
            if (manager.contextRef != null && manager.contextRef.get() != null) {
                ImeUtil.hideIME(manager.contextRef.get(), input);
            }
        }
        manager.dismissDialog();
    }
}
