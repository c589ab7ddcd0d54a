/*
 * Infers soft keyboard visibility from layout passes on a root view and tells registered listeners
 * when the keyboard opens or closes. The constructor registers the helper as a global layout
 * listener. Each layout pass compares the root view's height with the visible window frame and
 * notifies listeners only when the state changes.
 */
package com.ixvera.bi.videoeditor.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
 
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    private int keyboardHeight;
 
    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }
 
    /**
     * Pass true when the keyboard is already showing; otherwise the first layout with a large gap
     * reports an opening.
     */
    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
 
    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        activityRootView.getWindowVisibleDisplayFrame(r);
 
        // Example: a 2000 px root with a visible frame 1200 px tall gives 800, which is above 300,
        // so the keyboard counts as open with a reported height of 800.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < 300) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }
 
    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
 
    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }
 
    private void notifyOnSoftKeyboardOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardStateListener listener : listeners) {
            // add accepts null, so null entries are skipped here.
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }
 
    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
 
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);
 
        void onSoftKeyboardClosed();
    }
}
