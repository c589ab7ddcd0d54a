package com.ixvera.ailove.view;

import androidx.annotation.StringRes;

/**
 * The app's toasts by kind; each shows a long toast on the application context.
 */
public class ToastUtils {

    public static void show(@StringRes int resId) {
        com.vi.baseui.utils.ToastUtils.showToast(resId);
    }

    public static void showMessage(String message) {
        com.vi.baseui.utils.ToastUtils.showToastMessage(message);
    }

    public static void showWarning(String message) {
        com.vi.baseui.utils.ToastUtils.showToastMessage(message);
    }

    public static void showError(String message) {
        com.vi.baseui.utils.ToastUtils.showToastMessage(message);
    }

    public static void showFailure(String message) {
        com.vi.baseui.utils.ToastUtils.showToastMessage(message);
    }
}
