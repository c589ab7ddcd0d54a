package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version, from its package info.
 */
public class VersionUtil {

    /** The version name as installed, "" when unknown. */
    public static String getLocalName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Ver getLocalVer(Context context) {
        return new Ver(getLocalName(context));
    }

    /**
     * A version name such as "1.2.3" or "1.2.3-SNAPSHOT".
     */
    public static class Ver {
        private final String mName;

        public Ver(String name) {
            mName = name;
        }

        public String getVersionNameWithoutSnapshot() {
            int i = mName.indexOf("-SNAPSHOT");
            return i >= 0 ? mName.substring(0, i) : mName;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
