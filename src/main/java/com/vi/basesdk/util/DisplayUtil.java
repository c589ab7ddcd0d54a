package com.vi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversions. Until an activity is attached the system metrics are used.
 */
public class DisplayUtil {

    private static final DisplayUtil INSTANCE = new DisplayUtil();

    private DisplayMetrics metrics;

    public static DisplayUtil getInstance() {
        return INSTANCE;
    }

    public static void initActivity(Activity activity) {
        INSTANCE.init(activity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Takes the display metrics of the activity's window. */
    public void init(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    public void attachActivity(Activity activity) {
        init(activity);
    }

    public void register(Activity activity) {
        init(activity);
    }

    private DisplayMetrics metrics() {
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public float dpToPx(float dp) {
        return dp * metrics().density;
    }

    /** The gap between the items of the local media grid (2 dp). */
    public int getItemSpacing() {
        return dip2px(2);
    }
}
