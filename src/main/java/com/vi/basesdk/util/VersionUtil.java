package com.vi.basesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * The app's version name from its package info.
 */
public class VersionUtil {

    public static String getVersionName() {
        Context context = AppContextUtils.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
