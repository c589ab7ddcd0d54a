package com.yy.mobile.util;

import android.content.Context;

/**
 * Network state; the types are those of tv.athena.util.NetworkUtils (1 wifi, 2 2G, 3 3G, 4 4G).
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        return tv.athena.util.NetworkUtils.getNetworkType(context);
    }

    public static String getNetworkName(Context context) {
        return tv.athena.util.NetworkUtils.getNetworkTypeName(context);
    }

    public static boolean isNetworkStrictlyAvailable(Context context) {
        return tv.athena.util.NetworkUtils.isNetworkAvailable(context);
    }
}
