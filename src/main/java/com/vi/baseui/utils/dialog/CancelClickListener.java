/*
 * Every click dismisses whatever dialog the manager holds at that moment, then calls onCancel if a
 * callback is set.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  DialogLinkManager.OkCancelDialogListener cancelListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View view) {
    dialogManager.dialog.dismiss();
    if (cancelListener != null) {
      cancelListener.onCancel();
    }
  }
}
