/*
 * Calls the listener's cancel first, then hides the keyboard when hideIme is set and the context
 * is still held. Last, it calls dismissDialog, which applies its own context and window checks.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputCancelListener implements View.OnClickListener {
    DialogLinkManager.InputDialogListener inputListener;
    DialogLinkManager dialogManager;
    EditText editText;
    boolean hideIme;

    @Override
    public void onClick(View v) {
        if (null != inputListener) {
            inputListener.cancel();
        }

        if (hideIme && dialogManager.contextRef!=null && dialogManager.contextRef.get() != null) {
            ImeUtil.hideIME(dialogManager.contextRef.get(), editText);
        }

        dialogManager.dismissDialog();
    }
}
