package com.vi.baseui.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the change of the window's
 * visible height (a drop of more than a quarter of the root height counts as the keyboard).
 */
public class KeyboardMonitor implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardListener {
        void onKeyboardShown(float keyboardHeight);

        void onKeyboardHidden(float keyboardHeight);
    }

    private final View rootView;
    private OnKeyboardListener listener;
    private int keyboardHeight;
    private boolean monitoring;

    public KeyboardMonitor(Activity activity) {
        rootView = activity.getWindow().getDecorView();
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public void startMonitor() {
        if (!monitoring) {
            monitoring = true;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void stopMonitor() {
        if (monitoring) {
            monitoring = false;
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        int covered = rootHeight - visible.bottom;
        if (covered > rootHeight / 4) {
            if (keyboardHeight != covered) {
                keyboardHeight = covered;
                if (listener != null) listener.onKeyboardShown(covered);
            }
        } else if (keyboardHeight > 0) {
            int height = keyboardHeight;
            keyboardHeight = 0;
            if (listener != null) listener.onKeyboardHidden(height);
        }
    }
}
