/*
 * Calls onExit on exitListener, then hides the keyboard for editText when hideIme is set and the
 * context is held. It then dismisses through dismissDialog's checks.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputExitListener implements View.OnClickListener {
    DialogLinkManager.InputDialogListener exitListener;
    DialogLinkManager dialogManager;

    EditText editText;
    boolean hideIme;

    @Override
    public void onClick(View v) {
        if (null != exitListener) {
            exitListener.onExit();
        }
        if (hideIme && dialogManager.contextRef!=null && dialogManager.contextRef.get() != null) {
            ImeUtil.hideIME(dialogManager.contextRef.get(), editText);
        }
        dialogManager.dismissDialog();
    }
}
