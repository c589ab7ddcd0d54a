/*
 * Tracks whether the active connection is Wi-Fi or mobile by handling connectivity broadcasts,
 * starting from the flags passed to the constructor. On each CONNECTIVITY_ACTION broadcast it
 * reads activeNetworkInfo and sets at most one of the two private flags to true. Other broadcast
 * actions change nothing.
 */
package com.midaza.venus.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkReceiver(
    isWifi: Boolean,
    isMobile: Boolean
) : BroadcastReceiver() {

    private var wifiConnected: Boolean = isWifi
    private var mobileConnected: Boolean = isMobile


    override fun onReceive(context: Context?, intent: Intent?) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                if (networkInfo.isConnected) {
                    // A connected network of any other type, such as ethernet, leaves both flags
                    // as they were.
                    if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = true
                        mobileConnected = false
                    } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        wifiConnected = false
                        mobileConnected = true
                    }
                } else {
                    // A network that exists but is not connected clears both flags, the same as
                    // having no active network.
                    wifiConnected = false
                    mobileConnected = false
                }
            } else {
                wifiConnected = false
                mobileConnected = false
            }
        }
    }
}
