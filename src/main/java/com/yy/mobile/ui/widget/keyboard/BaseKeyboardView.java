package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.widget.RelativeLayout;
import android.view.View;

/**
 * A panel shown in place of the soft keyboard by KeyboardSelectLayout.
 */
public abstract class BaseKeyboardView extends RelativeLayout {

    public BaseKeyboardView(Context context) {
        super(context);
    }

    public abstract void onFoucsChange(View focusParent);

    public abstract void onKeyboardShow();

    public abstract void onKeyboardHide();
}
