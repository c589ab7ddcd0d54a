package com.vi.basesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * Network state checks. NetWorkMonitor mirrors its last change event into the static fields.
 */
public class NetworkUtils2 {

    /** 0 connected, 1 connecting, 2 disconnected, -1 lost. */
    public static int networkState = -1;
    public static int lastNetworkType = -1;
    public static int networkType = -1;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContextUtils.getApplication());
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
