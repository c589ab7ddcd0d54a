/*
 * Only with an ok callback set does a click dismiss the current dialog and then call onOk.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;

class OkCheckedListener implements View.OnClickListener {
  DialogLinkManager.OkCancelDialogListener okListener;
  DialogLinkManager dialogManager;

  @Override
  public void onClick(View view) {
    if (okListener != null) {
      dialogManager.dialog.dismiss();
      okListener.onOk();
    }
  }
}
