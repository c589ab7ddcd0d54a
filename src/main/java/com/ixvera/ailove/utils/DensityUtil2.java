package com.ixvera.ailove.utils;

import android.content.Context;

/**
 * dp to px with a given context's display metrics, and that context's screen size.
 */
public class DensityUtil2 {

    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dp2px(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
