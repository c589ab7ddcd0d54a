/*
 * A click with okCancelListener set dismisses linkManager's dialog and then calls onCancel;
 * without a listener the dialog stays open.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkCancelDismissClickListener implements View.OnClickListener{
    DialogLinkManager.OkCancelDialogListener okCancelListener;
    DialogLinkManager linkManager;
    @Override
    public void onClick(View v) {
        if (okCancelListener != null) {
            linkManager.dialog.dismiss();
            okCancelListener.onCancel();
        }
    }
}
