/*
 * Lets the keyboard's Done action confirm the input dialog: non-empty text goes to
 * InputDialogListener.confirm, while empty text and other actions are ignored.
 */
package com.vi.minivideo.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.util.StringUtils;

class InputEditorActionListener implements TextView.OnEditorActionListener {
    EditText editText;
    ShenquDialogManager.InputDialogListener listener;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                String text = editText.getText().toString();
                if (!StringUtils.isEmpty(text)) {
                    listener.confirm(text, editText);
                }
            }
        }
        // Returning false leaves the action unconsumed, so the default Done handling still runs
        // after confirm.
        return false;
    }
}
