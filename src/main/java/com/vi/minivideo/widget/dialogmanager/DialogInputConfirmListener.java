/*
 * Sends the EditText's current text, even empty, to InputDialogListener.confirm on click. The
 * boolean result is ignored and the dialog is not dismissed here.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.EditText;

class DialogInputConfirmListener implements View.OnClickListener {
    EditText editText;
    DialogLinkManager.InputDialogListener listener;

    @Override
    public void onClick(View view) {
        if (listener != null) {
            String strText = editText.getText().toString();
            listener.confirm(strText);
        }
    }
}
