/*
 * Converts between dp and pixels and reads screen size, all from the system display metrics except
 * in the Context overload of dp2px. The int variants round by adding 0.5 before truncating.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {
    /**
     * dp转像素
     *
     * @param context 上下文
     * @param dp      dp值
     * @return 像素点
     */
    public static float dp2px(Context context, float dp) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        // Adds 0.5 but keeps the float, so 10 dp at density 3 returns 30.5.
        return dp * metrics.density + 0.5f;
    }

    public static int dp2px(float dp) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return px2dp(px);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
