/*
 * Cancels rather than dismisses the current dialog, so any OnCancelListener on it also runs, then
 * calls onOk.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkCancelNotifyListener implements View.OnClickListener {
  DialogLinkManager.OkDialogListener okListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View v) {
    dialogManager.dialog.cancel();
    if (null != okListener) {
      okListener.onOk();
    }
  }
}
