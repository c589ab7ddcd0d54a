/*
 * Reports whether the device has network connectivity, using the app context from AuthInfo and the
 * ConnectivityManager's active network. The two checks differ: the first accepts any active
 * network that reports itself available, and the second requires the state to be CONNECTED, logs
 * the network type and state, and turns any thrown error into false.
 */
package com.ixvera.platform.loginlite.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvera.platform.loginlite.AuthInfo;
import com.ixvera.platform.loginlite.LoginLog;

public class NetworkUtil {
	
	public static boolean isNetworkConnected() {
        Context context = AuthInfo.getAppContext();
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();// 获取网络的连接情况
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isAvailable();
    }

    public static boolean isNetworkConnected1() {
        try {
            Context context = AuthInfo.getAppContext();
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();// 获取网络的连接情况
                // A network that is still connecting or already disconnected falls through to the
                // final false.
                if (networkInfo != null && networkInfo.getState() != null) {
                    NetworkInfo.State state = networkInfo.getState();

                    LoginLog.i("isNetworkConnected1 Network value is " + networkInfo.getType() + ",state="+ state);
                    if (state == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable here, including a failure to reach the context or the service, is
            // logged and reported as no network.
            LoginLog.i("Network ex:" + e.getMessage());
        }
        return false;
    }
}
