/*
 * Only when a cancel callback is set does a click dismiss the manager's current dialog and then
 * call onCancel.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class CancelCheckedListener implements View.OnClickListener {
  DialogLinkManager.OkCancelDialogListener cancelListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View view) {
    if (cancelListener != null) {
      dialogManager.dialog.dismiss();
      cancelListener.onCancel();
    }
  }
}
