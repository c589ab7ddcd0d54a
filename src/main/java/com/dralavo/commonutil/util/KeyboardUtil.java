package com.dralavo.commonutil.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and adds keyboard listeners to a view's layout.
 */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the view that has the focus in the activity. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void addVisibilityListener(View view, KeyboardVisibilityListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void removeVisibilityListener(View view, KeyboardVisibilityListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void registerKeyboardListener(View view, KeyboardVisibilityListener listener) {
        addVisibilityListener(view, listener);
    }

    public static void unregisterKeyboardListener(View view, KeyboardVisibilityListener listener) {
        removeVisibilityListener(view, listener);
    }
}
