/*
 * Logs how long each OkHttp socket connect takes. connectStart records a start time and target
 * address per Call, and the first end-of-connect event that follows turns them into an elapsed
 * duration. Reading the entry also removes it, so each connectStart yields at most one log line.
 */
package com.vi.basesdk.http.event;

import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

@Deprecated
public class ConnectSpeedMonitor extends EventListener {
    /**
     * Keyed by Call. The synchronized wrapper makes each put and remove atomic when events arrive
     * on different threads.
     */
    private Map<Call, Pair<Long, InetSocketAddress>> connectStartTimes = Collections.synchronizedMap(new ArrayMap<>());

    /**
     * isIgnoreResult only flips the logged Result flag; the duration is measured the same way in
     * both cases. Example: connectStart at elapsedRealtime 10,000 and connectEnd at 10,180 logs
     * Speed 180 and Result true.
     */
    private void reportConnectSpeed(Call call, boolean isIgnoreResult) {
        try {
            Pair<Long, InetSocketAddress> callPairResult = connectStartTimes.remove(call);
            if (callPairResult == null || callPairResult.first == null || callPairResult.second == null) {
                return;
            }
            long startRealTime = callPairResult.first;
            long currentRealTime = SystemClock.elapsedRealtime();
            long speed = currentRealTime - startRealTime;
            MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s", call.request().url().host(),
                    callPairResult.second.getAddress().getHostAddress(), speed, !isIgnoreResult);
        } catch (Throwable throwable) {
            MLog.error("ConnectEventMointor", "Connect Host Failed", throwable);
        }

    }

    /**
     * For TLS connections OkHttp fires secureConnectStart before connectEnd. For HTTPS the entry
     * is therefore consumed here with Result false, and the later connectEnd finds nothing to log.
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        reportConnectSpeed(call, true);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnectSpeed(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException e) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, e);
        reportConnectSpeed(call, true);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTimes.put(call, new Pair<>(SystemClock.elapsedRealtime(), inetSocketAddress));

    }
}
