/*
 * Classifies the active network as WIFI, MOBILE or NULL, using ConnectivityManager and the
 * Application from AppContext.
 */
package com.ixtebex.lang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.AppContext;

public class NetUtils {
    public static enum NetType{
        NULL,
        WIFI,
        MOBILE
    }
    
    public static NetType getNetType() {
        Context context = AppContext.getApp();
        if (context == null){
            return NetType.NULL;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            NetworkInfo.State networkState = activeNetwork.getState();
            if (networkState != null) {
                // CONNECTING counts as online. Any other state, such as DISCONNECTED, gives NULL.
                if (networkState != NetworkInfo.State.CONNECTED && networkState != NetworkInfo.State.CONNECTING){
                    return NetType.NULL;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                    return NetType.WIFI;
                } else {
                    return NetType.MOBILE;
                }
            }
        }
        
        // This is also reached when there is no active network or when its state is null.
        return NetType.NULL;
    }
}
