package com.vi.basesdk.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to px conversions and the screen size, from a context's display metrics.
 */
public class DimenUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dipToPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
