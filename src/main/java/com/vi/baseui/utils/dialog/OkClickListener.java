/*
 * Dismisses the dialog the manager holds at click time, then calls onOk if a callback exists.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener {
  DialogLinkManager.OkCancelDialogListener okListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View v) {
    dialogManager.dialog.dismiss();
    if (okListener != null) {
      okListener.onOk();
    }
  }
}
