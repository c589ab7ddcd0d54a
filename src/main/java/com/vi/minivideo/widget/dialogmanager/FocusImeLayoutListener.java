/*
 * Waits for a layout pass in which the EditText has focus. It then shows the soft keyboard if the
 * manager's context is still an Activity, and unregisters itself.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class FocusImeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    DialogLinkManager manager;
    EditText editText;

    @Override
    public void onGlobalLayout() {
        if (editText.isFocused()) {
            if (manager.contextRef != null && manager.contextRef.get() != null) {
                if (manager.contextRef.get() instanceof Activity) {
                    ImeUtil.showIME((Activity) manager.contextRef.get(), editText);
                }
            }
            // Removal happens only once focus is seen, so earlier layouts keep the listener
            // registered. It is removed even when the keyboard could not be shown.
            editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
