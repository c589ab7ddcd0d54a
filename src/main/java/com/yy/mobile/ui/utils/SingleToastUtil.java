package com.yy.mobile.ui.utils;

import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

/**
 * Shows one toast at a time: a new text replaces the one on screen.
 */
public class SingleToastUtil {

    private static Toast sToast;

    public static void showToast(String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(BasicConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
