/*
 * On each global layout pass, does nothing until editText has focus. It then shows the keyboard
 * for editText if the manager's context is an Activity, and unregisters itself either way.
 */
package com.vi.baseui.utils.dialog;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class ImeShowOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  DialogLinkManager dialogManager;
  EditText editText;

  @Override
  public void onGlobalLayout() {
    if (!editText.isFocused()) {
      return;
    }
    if (dialogManager.contextRef != null
        && dialogManager.contextRef.get() != null
        && dialogManager.contextRef.get() instanceof Activity) {
        ImeUtil.showIME((Activity) dialogManager.contextRef.get(), editText);
    }
    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
