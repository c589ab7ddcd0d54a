package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class ImeUtil {

    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isImeActive(Context context) {
        InputMethodManager imm = imm(context);
        return imm != null && imm.isActive();
    }

    public static void showIME(Activity activity, View view) {
        showIME(activity, view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showIME(Context context, View view, int flags) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, flags);
        }
    }

    /** Hides the keyboard of the activity's focused view. */
    public static void hideIME(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            hideIME(activity, view != null ? view : activity.getWindow().getDecorView());
        }
    }

    public static void hideIME(Context context, View view) {
        hideIME(context, view, null);
    }

    public static void hideIME(Context context, View view, ResultReceiver receiver) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
        }
    }
}
