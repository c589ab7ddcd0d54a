package com.dralavo.commonutil.util;

import android.util.Log;
import android.widget.Toast;

import com.dralavo.commonutil.system.RuntimeContext;
import com.ixtebex.lang.utils.TaskExecutor;

/**
 * Logs and the short toasts the user sees; toasts are shown on the main thread.
 */
public class CommonLogUtil {
    private static final String TAG = "CommonLogUtil";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Logs the error and tells the user. */
    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
        showText(msg);
    }

    public static void showToast(int resId) {
        showText(RuntimeContext.getContext().getString(resId));
    }

    public static void showText(final String text) {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RuntimeContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showText(int resId) {
        showToast(resId);
    }

    public static void showSuccess(String text) {
        showText(text);
    }

    public static void showSuccess(int resId) {
        showToast(resId);
    }

    public static void showError(String text) {
        Log.w(TAG, String.valueOf(text));
        showText(text);
    }

    public static void showError(int resId) {
        showError(RuntimeContext.getContext().getString(resId));
    }
}
