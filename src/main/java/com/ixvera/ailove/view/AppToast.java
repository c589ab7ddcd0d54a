package com.ixvera.ailove.view;

/**
 * Toasts of the edit screens, shown through ToastHelper.
 */
public class AppToast {
    public static void showToast(int messageResId) {
        ToastHelper.showTextRes(messageResId);
    }

    public static void showTip(int messageResId) {
        ToastHelper.showTextRes(messageResId);
    }

    public static void showToastText(CharSequence message) {
        ToastHelper.showText(message);
    }
}
