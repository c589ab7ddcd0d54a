/*
 * Each click cancels linkManager's dialog first and then calls tipTextListener.onClick, skipping
 * the callback when no listener is set.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class TipTextCancelSecondClickListener implements View.OnClickListener{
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
