/*
 * Converts density-independent pixels to pixels through TypedValue, using either the application's
 * display metrics or metrics the caller supplies, and truncates the result to int.
 */
package com.ixvera.ailove.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dpi工具类
 */

public class DensityUtil3 {
    public static int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContextUtils.getApplication().getResources().getDisplayMetrics());
    }

    public static int dpToPxWithMetrics(float dp,DisplayMetrics displayMetrics){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,displayMetrics);
    }
}
