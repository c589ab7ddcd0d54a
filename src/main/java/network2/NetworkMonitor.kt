/*
 * Network callback that tracks whether the active connection is Wi-Fi or mobile, and forwards each
 * event to androidNNetCallback after updating that state. The constructor flags seed the state.
 * onAvailable and onLost query the system's active network rather than the network passed in, and
 * set networkChanged when the recorded transport no longer matches.
 */
package network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import com.midaza.venus.listener.AndroidNNetCallback
import logging.Logger

@RequiresApi(Build.VERSION_CODES.N)
class NetworkMonitor(private val context: Context,
                     private val androidNNetCallback: AndroidNNetCallback,
                     isWifi: Boolean, isMobile: Boolean): ConnectivityManager.NetworkCallback() {
    private var wifiConnected = false
    private var mobileConnected = false
    private var networkChanged = false

    init {
        wifiConnected = isWifi
        mobileConnected = isMobile
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Logger.debug("NetWorkMonitor", "onAvailable")
        val manager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // Example: built with isWifi true, an active mobile network sets networkChanged and
        // switches to mobile only; a further Wi-Fi callback leaves networkChanged as it was. Other
        // transport types change nothing.
        if(info != null && info.isConnected) {
            if (info.type == ConnectivityManager.TYPE_WIFI) {
                if (!wifiConnected) {
                    networkChanged = true
                }
                wifiConnected = true
                mobileConnected = false
            } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                if (!mobileConnected) {
                    networkChanged = true
                }
                mobileConnected = true
                wifiConnected = false
            }
        }
        androidNNetCallback.onAvailable(network)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        androidNNetCallback.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        val manager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // Flags are cleared only when no active connection remains; losing one network while
        // another stays connected keeps them.
        if (info == null || !info.isConnected) {
            wifiConnected = false
            mobileConnected = false
            networkChanged = true
        }
        androidNNetCallback.onLost(network)
    }
}
