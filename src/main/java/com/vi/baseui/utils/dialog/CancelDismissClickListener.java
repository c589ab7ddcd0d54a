/*
 * On click, dismisses the manager's current dialog first, then calls onCancel when cancelListener
 * is non-null.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class CancelDismissClickListener implements View.OnClickListener {
  DialogLinkManager.OkCancelDialogListener cancelListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View v) {
    dialogManager.dialog.dismiss();
    if (cancelListener != null) {
      cancelListener.onCancel();
    }
  }
}
