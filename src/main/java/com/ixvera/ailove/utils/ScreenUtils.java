package com.ixvera.ailove.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion. The forms without a Context use the system display metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** A 16:9 player as wide as the screen. */
    public static int getVideoPlayerHeight(Context context) {
        return getScreenWidth(context) * 9 / 16;
    }

    public static int getPixelFromDip(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return getPixelFromDip(context, dp);
    }

    public static int dip2px(float dp) {
        return getPixelFromDip(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return getPixelFromDip(context, dp);
    }

    public static int dp2px(float dp) {
        return getPixelFromDip(null, dp);
    }

    public static int dpToPx(float dp) {
        return getPixelFromDip(null, dp);
    }

    public static float px2dp(float px) {
        return px / metrics(null).density;
    }

    public static float pxToDp(float px) {
        return px2dp(px);
    }
}
