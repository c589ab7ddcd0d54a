package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DimensUtils.dip2pixel(context, dp);
    }
}
