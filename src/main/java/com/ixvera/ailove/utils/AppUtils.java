package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The activity behind a context, and whether an app is installed.
 */
public class AppUtils {

    /** The activity that the context wraps, or the context itself when it wraps none. */
    public static Context getActivityContext(Context context) {
        Activity activity = AppContextUtils.getActivityFromContext(context);
        return activity != null ? activity : context;
    }

    public static boolean isAppInstalled(String packageName, int flags) {
        return AppContextUtils.isPackageInstalled(packageName, flags);
    }
}
