package com.ixvera.ailove.view;

/**
 * Short toasts by kind, shown through ToastHelper.
 */
public class ToastUtils {
    public static void show(int messageResId) {
        ToastHelper.showTextRes(messageResId);
    }

    public static void showMessage(CharSequence message) {
        ToastHelper.showText(message);
    }

    public static void showWarning(CharSequence message) {
        ToastHelper.showText(message);
    }

    public static void showError(CharSequence message) {
        ToastHelper.showError(message);
    }

    public static void showFailure(CharSequence message) {
        ToastHelper.showError(message);
    }
}
