package com.dralavo.commonutil.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of the activity's window and reports when the soft keyboard comes up or
 * goes away: the keyboard counts as up while the visible frame is short of the window by more
 * than a quarter.
 */
public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private boolean keyboardVisible;

    public KeyboardVisibilityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int height = root.getRootView().getHeight();
        boolean visible = height - r.bottom > height / 4;
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            onKeyboardVisibilityChanged(visible);
        }
    }

    public abstract void onKeyboardVisibilityChanged(boolean keyboardVisible);
}
