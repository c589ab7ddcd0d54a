package com.vi.minivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vi.basesdk.netmonitor.NetWorkMonitor;

/**
 * Registers the app's NetWorkMonitor for connectivity broadcasts, so network changes are posted as
 * NetworkChangeEvent.
 */
public class AppNetWorkMonitor {
    private final Context context;
    private NetWorkMonitor monitor;

    public AppNetWorkMonitor(Context context) {
        this.context = context;
    }

    public void registerNetWorkMonitor() {
        if (monitor != null) {
            return;
        }
        monitor = new NetWorkMonitor(context);
        monitor.doInit();
        context.registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetWorkMonitor() {
        if (monitor == null) {
            return;
        }
        context.unregisterReceiver(monitor);
        monitor.unInit();
        monitor = null;
    }
}
