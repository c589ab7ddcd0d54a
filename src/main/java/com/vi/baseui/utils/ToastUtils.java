/*
 * Shows long-duration system toasts without keeping any instance. Every method creates a new Toast
 * with Toast.makeText on RuntimeContext's context, wraps it with SafeToast.makeSafe and shows it.
 * The methods take a string resource, plain text, or a resource formatted with arguments by
 * AppStrings.getString; the resource-only variants behave the same.
 */
package com.vi.baseui.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

import common.AppStrings;

public class ToastUtils {

    public static void showToast(@StringRes int resId) {
        SafeToast.makeSafe(Toast.makeText(RuntimeContext.getContext(), resId, Toast.LENGTH_LONG)).show();
    }

    public static void showToastMessage(String msg) {
        SafeToast.makeSafe(Toast.makeText(RuntimeContext.getContext(), msg, Toast.LENGTH_LONG)).show();
    }

    public static void showToastById(@StringRes int resId) {
        SafeToast.makeSafe(Toast.makeText(RuntimeContext.getContext(), resId, Toast.LENGTH_LONG)).show();
    }

    public static void showToastResource(@StringRes int resId) {
        SafeToast.makeSafe(Toast.makeText(RuntimeContext.getContext(), resId, Toast.LENGTH_LONG)).show();
    }

    /**
     * The resource is formatted with args through AppStrings.getString before display.
     */
    public static void showFormattedToast(@StringRes int resId, Object... args) {
        SafeToast.makeSafe(
                        Toast.makeText(RuntimeContext.getContext(), AppStrings.getString(resId, args), Toast.LENGTH_LONG))
                .show();
    }

    public static void showToastString(String msg) {
        SafeToast.makeSafe(Toast.makeText(RuntimeContext.getContext(), msg, Toast.LENGTH_LONG)).show();
    }
}
