package event;

import android.net.ConnectivityManager;

import tv.athena.core.sly.SlyMessage;

/**
 * A change of the active network, as NetWorkMonitor posts it. States: 0 connected, 1 connecting,
 * 2 disconnected, -1 lost. Types are ConnectivityManager's, -1 for none.
 */
public class NetworkChangeEvent implements SlyMessage {

    public int networkState = -1;
    public int lastNetworkType = -1;
    public int networkType = -1;
    public int sequence;

    public boolean isAvailable() {
        return networkState == 0;
    }

    public boolean isWifi() {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    /** The network switched between two kinds (Wi-Fi and mobile, say). */
    public boolean isTypeChanged() {
        return lastNetworkType != -1 && networkType != -1 && lastNetworkType != networkType;
    }

    /** The network came up or went down. */
    public boolean isConnectChanged() {
        return (lastNetworkType == -1) != (networkType == -1);
    }

    @Override
    public String toString() {
        return "NetworkChangeEvent{state=" + networkState + ", last=" + lastNetworkType
                + ", type=" + networkType + ", seq=" + sequence + "}";
    }
}
