package com.yy.mobile.ui.widget.listenkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that reads the soft keyboard's state from its own height: when it shrinks by more than
 * a quarter of the screen the keyboard is up, when it grows back the keyboard is down.
 */
public class ListenIntoKeyboardShowOrHideRelativeLayout extends RelativeLayout {

    private KeyboardStateListener keyboardStateListener;

    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardStateListener(KeyboardStateListener listener) {
        keyboardStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardStateListener == null || oldh == 0) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            keyboardStateListener.stateChange(true);
        } else if (h - oldh > threshold) {
            keyboardStateListener.stateChange(false);
        }
    }
}
