/*
 * Calls cancel rather than dismiss on linkManager's dialog, then calls onOk on okDialogListener
 * when one is set; linkManager must be non-null.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkDialogCancelClickListener implements View.OnClickListener{
    DialogLinkManager.OkDialogListener okDialogListener;
    DialogLinkManager linkManager;
    @Override
    public void onClick(View v) {
        linkManager.dialog.cancel();
        if (okDialogListener != null) {
            okDialogListener.onOk();
        }
    }
}
