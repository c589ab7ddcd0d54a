/*
 * When the watched view leaves its window, removes callback's pending posts from textView, so a
 * reposting countdown stops; attaching does nothing.
 */
package com.vi.baseui.utils.dialog;

import android.view.View;
import android.widget.TextView;

class DetachRemoveCallbacksListener implements View.OnAttachStateChangeListener {
  TextView textView;
  Runnable callback;

  @Override
  public void onViewAttachedToWindow(View v) {
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    textView.removeCallbacks(callback);
  }
}
