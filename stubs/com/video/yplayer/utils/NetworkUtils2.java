// Stand-in for the yplayer video player library's network helper (com.video.yplayer.utils), not
// served by any registry: whether the device has a connected network, from ConnectivityManager.
package com.video.yplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && isNetworkConnected(context);
    }
}
