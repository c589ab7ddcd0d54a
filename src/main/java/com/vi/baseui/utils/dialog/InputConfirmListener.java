/*
 * Passes editText's text to confirm and dismisses only if confirm returns true or no listener is
 * set. The keyboard is hidden whenever hideIme is set, so a rejected input leaves the dialog open
 * with the keyboard down.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputConfirmListener implements View.OnClickListener {
    DialogLinkManager.InputDialogListener inputListener;
    DialogLinkManager dialogManager;

    EditText editText;
    boolean hideIme;

    @Override
    public void onClick(View v) {
        boolean confirm = true;
        if (null != inputListener) {
            String inputText = editText.getText().toString();
            confirm = inputListener.confirm(inputText);
        }

        if (hideIme && dialogManager.contextRef!=null && dialogManager.contextRef.get() != null) {
            ImeUtil.hideIME(dialogManager.contextRef.get(), editText);
        }
        if (confirm) {
            dialogManager.dismissDialog();
        }
    }
}
