/*
 * Small helpers: a resource string lookup through the application, an ASCII-digit check and an
 * inclusive random int. The lookup throws IllegalAccessError when no application is set.
 */
package com.ixvera.ailove.utils;

import android.text.TextUtils;

import java.util.Random;

public class MiscUtils {

    public static String getStringRes(int resId) {
        if (null != AppContextUtils.getApplication()) {
            return AppContextUtils.getApplication().getResources().getString(resId);
        } else {
            throw new IllegalAccessError(
                    "application context is null !");
        }
    }

    public static boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Scans from the end. A sign, decimal point or space makes the result false, and null
            // or empty input is false too.
            for (int i = str.length(); --i >= 0;) {
                final char cur = str.charAt(i);
                if (cur < '0' || cur > '9') {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: (3, 5) gives nextInt(3) + 3, so 3 to 5. A max below min makes
        // the bound non-positive, and nextInt throws.
        return new Random().nextInt(max - min + 1) + min;
    }
}
