/*
 * Forwards a dialog cancel, such as a back press, to InputDialogListener.cancel with the EditText;
 * with a null listener the cancel goes unreported.
 */
package com.vi.minivideo.widget;

import android.content.DialogInterface;
import android.widget.EditText;

class InputCancelListener implements DialogInterface.OnCancelListener {
    EditText editText;
    ShenquDialogManager.InputDialogListener listener;

    @Override
    public void onCancel(DialogInterface arg0) {
        if (listener != null) {
            listener.cancel(editText);
        }
    }
}
