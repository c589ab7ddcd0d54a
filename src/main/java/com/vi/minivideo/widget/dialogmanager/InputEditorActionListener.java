package com.vi.minivideo.widget.dialogmanager;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class InputEditorActionListener implements TextView.OnEditorActionListener {
    DialogLinkManager.InputDialogListener listener;
    EditText input;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                String text = input.getText().toString();
                // The result of confirm is ignored, and the dialog is neither dismissed nor the
                // keyboard hidden here.
                listener.confirm(text);
            }
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs.
        return false;
    }
}
