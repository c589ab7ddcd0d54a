/*
 * Forwards a click on the cancel control to InputDialogListener.cancel with the EditText, and does
 * nothing while no listener is set.
 */
package com.vi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

class InputCancelClickListener implements View.OnClickListener {
    EditText editText;
    ShenquDialogManager.InputDialogListener listener;

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.cancel(editText);
        }
    }
}
