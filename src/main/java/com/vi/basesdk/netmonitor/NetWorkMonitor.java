/*
 * Receives connectivity broadcasts and turns them into NetworkChangeEvent posts on the Sly bus.
 * Each event's values are also mirrored into static NetworkUtils2 fields. doInit must run before
 * broadcasts arrive, because onReceive uses the Handler and delayed task it creates; unInit
 * cancels that task and drops the Handler. Losing the active network is not reported at once: a
 * disconnect event goes out two seconds later unless a broadcast with an active network cancels it
 * first. Every other change is posted immediately with the previous and new network types.
 */
package com.vi.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vi.basesdk.util.NetworkUtils2;
import com.yy.mobile.util.log.MLog;

import event.NetworkChangeEvent;
import tv.athena.core.sly.Sly;

public class NetWorkMonitor extends BroadcastReceiver {

    /**
     * Main-looper Handler created in doInit, so the delayed disconnect task runs on the main
     * thread; null after unInit.
     */
    private Handler handler;

    /**
     * Delayed disconnect task created in doInit and rescheduled or cancelled by each broadcast.
     */
    private Runnable pendingTask;

    /**
     * Type of the last active network, or -1 when none was active; it is passed as the previous
     * type of the next event.
     */
    private int networkType = -1;

    /**
     * Type of the network that was lost, reported by the delayed disconnect.
     */
    private int lostNetworkType = -1;

    /**
     * Sequence stamped on each posted event; starts at 0 and rises by one per post.
     */
    private int eventCount = 0;
    /**
     * Fetched once in the constructor; if it is null, onReceive logs an error and ignores every
     * broadcast.
     */
    private ConnectivityManager connectivityManager;

    public NetWorkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // 0 = connected, 1 = connecting, 2 = disconnected
    private int getNetWorkState(NetworkInfo activeNetworkInfo) {
        // Order matters: an unavailable network reports 2 whatever its other flags say, connected
        // wins over connecting, and anything left falls through to 2.
        if (!activeNetworkInfo.isAvailable()){
            MLog.info(TAG, "activeNetworkInfo is not available");
            return 2;
        }else if (activeNetworkInfo.isConnected()){
            MLog.info(TAG, "activeNetworkInfo isConnected");
            return 0;
        }else if (activeNetworkInfo.isConnectedOrConnecting()){
            MLog.info(TAG, "activeNetworkInfo isConnecting");
            return 1;
        }

        MLog.info(TAG, "activeNetworkInfo disConnected");
        return 2;
    }

    private int getNetWorkType(NetworkInfo activeNetworkInfo) {
        return activeNetworkInfo.getType();
    }

    private void handleDisConnectEvent() {
        // Keeps the type that was just lost for the delayed event. On repeated disconnect
        // broadcasts, networkType is already -1 after the first one, so the first lost type
        // survives.
        if (networkType != -1) {
            lostNetworkType = networkType;
        }
        // Removing before re-posting restarts the wait, so a burst of disconnect broadcasts yields
        // one event, 2000 ms after the last of them.
        handler.removeCallbacks(pendingTask);
        //delay two seconds
        handler.postDelayed(pendingTask, 2000);
    }

    private void handleOtherNetWorkEvent(int networkState, int previousNetworkType, int currentNetworkType) {

        //remove pending task, ow post immediately
        handler.removeCallbacks(pendingTask);
        postNetWorkEvent(networkState, previousNetworkType, currentNetworkType);
    }

    private void postNetWorkEvent(int networkState, int previousNetworkType, int currentNetworkType) {

        // The current counter becomes the sequence before the increment, so the third post carries
        // sequence 2; the same three values are copied into NetworkUtils2 before posting.
        NetworkChangeEvent event = new NetworkChangeEvent();
        event.networkState = networkState;
        event.lastNetworkType = previousNetworkType;
        event.networkType = currentNetworkType;
        event.sequence = eventCount;

        NetworkUtils2.networkState = networkState;
        NetworkUtils2.lastNetworkType = previousNetworkType;
        NetworkUtils2.networkType = currentNetworkType;

        MLog.info(TAG, "postNetWorkEvent event:" + event);
        Sly.api.post(event);

        eventCount++;
    }

    public void doInit() {
        // Must run before broadcasts arrive, since both handleDisConnectEvent and
        // handleOtherNetWorkEvent use the handler and task made here.
        handler = new Handler(Looper.getMainLooper());
        // Reports state -1 with the remembered lost type as previous and -1 as current, then
        // clears lostNetworkType.
        pendingTask = () -> {
            postNetWorkEvent(-1, lostNetworkType, -1);
            lostNetworkType = -1;
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the connectivity action is handled; other actions are ignored.
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (connectivityManager == null) {
                MLog.error(TAG, "connectivityManager null");
                return;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as a disconnect; networkType is cleared only after
            // handleDisConnectEvent, so it can still copy the old type into lostNetworkType.
            if (activeNetworkInfo == null) {
                MLog.info(TAG, "onReceive network state changed activeNetworkInfo == null");
                handleDisConnectEvent();
                networkType = -1;
            } else {

                int newNetworkType = getNetWorkType(activeNetworkInfo);
                int networkState = getNetWorkState(activeNetworkInfo);
                MLog.info(TAG, "onReceive network state changed activeNetworkInfo state:" + networkState);
                // The old networkType is passed as previous before being overwritten; for example,
                // going from type 1 to type 0 posts previous 1 and current 0.
                handleOtherNetWorkEvent(networkState, networkType, newNetworkType);

                networkType = newNetworkType;
            }
        }
    }

    /**
     * Cancels a pending disconnect event and drops the Handler; doInit has to run again before
     * further broadcasts are handled.
     */
    public void unInit() {
        handler.removeCallbacks(pendingTask);
        handler = null;
    }

    private static final String TAG = "NetWorkMonitor";
}
