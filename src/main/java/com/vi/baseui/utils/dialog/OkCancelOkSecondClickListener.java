/*
 * Click handler that dismisses linkManager's dialog and then calls onOk on okCancelListener if one
 * is set; linkManager must be assigned first.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkCancelOkSecondClickListener implements View.OnClickListener{
    DialogLinkManager.OkCancelDialogListener okCancelListener;
    DialogLinkManager linkManager;

    @Override
    public void onClick(View v) {
        linkManager.dialog.dismiss();
        if (okCancelListener != null) {
            okCancelListener.onOk();
        }
    }
}
