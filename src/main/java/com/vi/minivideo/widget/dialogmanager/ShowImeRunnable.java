/*
 * Shows the soft keyboard for the EditText against the manager's context. That context must be an
 * Activity, since the cast is unchecked.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.app.Activity;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class ShowImeRunnable implements Runnable {
    DialogLinkManager manager;
    EditText editText;

    @Override
    public void run() {
        ImeUtil.showIME((Activity) manager.contextRef.get(), editText);
    }
}
