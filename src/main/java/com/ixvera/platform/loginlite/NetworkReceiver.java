/*
 * Tracks the device's active network by reading ConnectivityManager when a connectivity broadcast
 * arrives or when a caller asks. onReceive and getNetWorkType run checkNetwork, which caches the
 * connected network's type and the ordinal of its state. checkCurrentNetwork reads the live
 * network without touching the cached type. The cached type and state use -100 for never checked
 * and -1 for no usable connection, and onReceive counts each change of cached type and stamps it
 * in seconds.
 */
package com.ixvera.platform.loginlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Define the class of broadcast receiver
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Cached type of the last connected network; -100 until the first check, -1 when no connected
     * network was found.
     */
    private int mLastNetworkStatus = -100;
    private long mLastNetworkChangedTs = 0;
    private int mNetworkChangedCount = 0;
    /**
     * Ordinal of the last seen NetworkInfo.State, with -1 and -100 meaning the same as for the
     * cached type.
     */
    private int mNetworkState = -100;
    private Context mAppContext;

    /**
     * The stored context serves checkCurrentNetwork and the lazy check in getNetWorkType;
     * onReceive uses the broadcast's own context instead.
     */
    public NetworkReceiver(Context ctx) {
        mAppContext = ctx;
    }

    private void checkNetwork(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conn != null) {
                NetworkInfo network = conn.getActiveNetworkInfo();

                if (network != null && network.getState() != null) {
                    NetworkInfo.State state = network.getState();
                    mNetworkState = state.ordinal();

                    AuthCore.sLog.i(AuthCore.TAG, "Network value is " + network.getType() + ",state=" + state);

                    // Only CONNECTED returns early; any other state, a null manager or info, or a
                    // thrown error falls through to set both fields to -1, replacing the ordinal
                    // just stored.
                    if (state == NetworkInfo.State.CONNECTED) {
                        // The three branches all store network.getType() and differ only in log
                        // text; e.g. cached 1 (Wi-Fi) with a connected type of 0 (mobile) stores
                        // 0.
                        if (mLastNetworkStatus != network.getType()) {
                            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                                AuthCore.sLog.i(AuthCore.TAG, "Network is TYPE_WIFI");
                                mLastNetworkStatus = ConnectivityManager.TYPE_WIFI;
                            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                                AuthCore.sLog.i(AuthCore.TAG, "Network is TYPE_MOBILE");
                                mLastNetworkStatus = ConnectivityManager.TYPE_MOBILE;

                            } else {
                                AuthCore.sLog.i(AuthCore.TAG, "Network is :" + network.getType());
                                mLastNetworkStatus = network.getType();
                            }
                        } else {
                            AuthCore.sLog.i(AuthCore.TAG, "Network type not changed:" + mLastNetworkStatus);
                        }
                        return;
                    }
                }
            }
        }catch (Throwable ex) {
            AuthCore.sLog.i(AuthCore.TAG, "Network ex:" + ex.getMessage());
        }
        mNetworkState = -1;
        mLastNetworkStatus = -1;
        AuthCore.sLog.i(AuthCore.TAG, "Network is invalidate");
    }

    public int checkCurrentNetwork() {
        // Starts from the cached type so a failed read returns it, which is -100 if nothing was
        // checked yet.
        int netType = mLastNetworkStatus;
        try {
            ConnectivityManager conn = (ConnectivityManager) mAppContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conn != null) {
                NetworkInfo network = conn.getActiveNetworkInfo();

                if (network != null && network.getState() != null) {
                    mNetworkState = network.getState().ordinal();

                    // Returns the active network's type whatever its state and only logs a
                    // difference; the cached type stays as it was.
                    netType = network.getType();
                    if (netType != mLastNetworkStatus) {
                        AuthCore.sLog.i(AuthCore.TAG, "Network state type changed," +
                                "previous status:" + mLastNetworkStatus + ",now status:" + netType);
                    }
                    return netType;
                }
            }
        }catch (Throwable ex) {
            AuthCore.sLog.i(AuthCore.TAG, "Network state ex:" + ex.getMessage());
        }
        mNetworkState = -1;

        AuthCore.sLog.i(AuthCore.TAG, "Network state is invalidate,last type:" + netType);
        return netType;
    }

    public int getNetWorkType() {
        // Lazy first check; checkNetwork always replaces -100, so later calls return the cache
        // without reading the system again.
        if (mLastNetworkStatus == -100) {
            checkNetwork(mAppContext);
        }
        return mLastNetworkStatus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int lastNetStatus = mLastNetworkStatus;

        checkNetwork(context);

        // A first broadcast also counts as a change, since -100 differs from any value
        // checkNetwork stores.
        if (lastNetStatus != mLastNetworkStatus) {
            AuthCore.sLog.i(AuthCore.TAG, "Network type changed from:"
                    + lastNetStatus + " to:" + mLastNetworkStatus);

            mNetworkChangedCount += 1;
            mLastNetworkChangedTs = System.currentTimeMillis()/1000;
        }
    }

    public long getLastNetworkChangedTs() {
        return mLastNetworkChangedTs;
    }

    public int getNetWorkState() {
        return mNetworkState;
    }

    public int getNetworkChangedCount() {
        return mNetworkChangedCount;
    }
}
