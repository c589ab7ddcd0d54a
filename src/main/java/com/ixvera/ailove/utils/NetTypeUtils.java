package com.ixvera.ailove.utils;

import android.content.Context;

import tv.athena.util.NetworkUtils;

/**
 * The network type as the reports and the ad request send it.
 */
public class NetTypeUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** "wifi", "2g", "3g", "4g", "none" or "other". */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkTypeName(context);
    }

    /** The ad request's connection type: 0 unknown, 2 wifi, 3 other cellular, 4 2G, 5 3G, 6 4G. */
    public static int getConnectionType(Context context) {
        switch (NetworkUtils.getNetworkType(context)) {
            case NetworkUtils.NETWORK_TYPE_WIFI:
                return 2;
            case NetworkUtils.NETWORK_TYPE_2G:
                return 4;
            case NetworkUtils.NETWORK_TYPE_3G:
                return 5;
            case NetworkUtils.NETWORK_TYPE_4G:
                return 6;
            case NetworkUtils.NETWORK_TYPE_OTHER:
                return 3;
            default:
                return 0;
        }
    }
}
