/*
 * Reports whether Android's ConnectivityManager has an active, available network; RequestException
 * uses this answer to classify failures.
 */
package com.dralavo.storage.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * desc : 网络状态检测器
 */
class NetworkUtil2 {

    /**
     * Returns null for a null Context or a missing ConnectivityManager, and isNetworkAvailable
     * treats null as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return null;
        }

        return cm.getActiveNetworkInfo();
    }

    /**
     * 检测是否有网络
     */
    protected static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }
}
