/*
 * Single-button handler: dismisses the manager's current dialog, then calls the OkDialogListener's
 * onOk if it is set.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkOnlyListener implements View.OnClickListener {
  DialogLinkManager.OkDialogListener okListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View v) {
    dialogManager.dialog.dismiss();
    if (null != okListener) {
      okListener.onOk();
    }
  }
}
