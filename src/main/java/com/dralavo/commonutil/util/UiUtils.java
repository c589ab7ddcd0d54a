package com.dralavo.commonutil.util;

import android.app.Activity;

/**
 * Page helpers.
 */
public class UiUtils {
    /**
     * Run before a page finishes: closes the soft keyboard, so it does not stay over the page below.
     */
    public static void prepareExit(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }
}
