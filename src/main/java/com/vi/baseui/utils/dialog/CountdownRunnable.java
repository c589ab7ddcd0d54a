/*
 * Counts a dialog down by reposting the Runnable stored as textView's tag 1000 ms later, showing
 * baseText plus the count. Starting from 3, the first two runs show (2) and (1), and the third
 * dismisses the dialog and calls onTimeout.
 */
package com.vi.baseui.utils.dialog;

import android.widget.TextView;

class CountdownRunnable implements Runnable {
  DialogLinkManager.OkCancelTimeoutDialogListener timeoutListener;
  DialogLinkManager dialogManager;
  TextView textView;
  CharSequence baseText;
  int remainingSeconds;

  @Override
  public void run() {
    Runnable self = (Runnable) textView.getTag();
    remainingSeconds--;
    if (remainingSeconds > 0) {
      textView.setText(baseText + "(" + remainingSeconds + ")");
      textView.postDelayed(self, 1000);
    } else {
      dialogManager.dialog.dismiss();
      if (null != timeoutListener) {
        timeoutListener.onTimeout();
      }
    }
  }
}
