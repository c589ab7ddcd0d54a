/*
 * Closes a RetryDialog when the back key is released and consumes that event. Any other key or
 * action returns false, leaving it to default handling.
 */
package com.vi.baseui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

class DismissKeyListener(
    private var dialog: Dialog,
    private var retryDialog: RetryDialog
) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            event != null && event.action == KeyEvent.ACTION_UP
        ) {
            // Unhooks itself first, so later key events no longer reach it.
            this.dialog.setOnKeyListener(null)
            retryDialog.dismissAllowingStateLoss()
            return true
        }

        return false
    }
}
