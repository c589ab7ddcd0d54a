/*
 * Cancels linkManager's dialog and then forwards the click to tipTextListener's onClick when set;
 * linkManager must be assigned before clicks.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class TipTextCancelClickListener implements View.OnClickListener{
    DialogLinkManager linkManager;
    DialogLinkManager.TipTextListener tipTextListener;

    @Override
    public void onClick(View v) {
        linkManager.dialog.cancel();
        if (tipTextListener != null) {
            tipTextListener.onClick();
        }
    }
}
