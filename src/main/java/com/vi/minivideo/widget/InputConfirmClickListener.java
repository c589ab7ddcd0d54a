/*
 * On a confirm click, reads the EditText's current text and passes it with the EditText to
 * InputDialogListener.confirm. Empty text is passed on too, unlike the keyboard Done path.
 */
package com.vi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

class InputConfirmClickListener implements View.OnClickListener {
    EditText editText;
    ShenquDialogManager.InputDialogListener listener;

    @Override
    public void onClick(View view) {
        if (listener != null) {
            String text = editText.getText().toString();
            listener.confirm(text, editText);
        }
    }
}
