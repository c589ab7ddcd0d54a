package com.vi.basesdk.util;

import android.os.SystemClock;

import java.util.Locale;

/**
 * Guards against repeated taps, and tells the user's country.
 */
public class ClickUtil {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long FAST_DOUBLE_CLICK_INTERVAL = 1000;
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    /**
     * True when called again within 500 ms of the last call that went through; a second check of
     * the same tap (the same millisecond, as a screen's guard and its handler's) is not fast.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (0 < now - lastClickTime && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True when called again within one second of the last call that went through. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastDoubleClickTime < FAST_DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /** The country code of the default locale, upper case ("IN", "US"...). */
    public static String getCountry() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }
}
