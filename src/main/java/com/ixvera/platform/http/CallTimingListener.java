/*
 * Measures how long each OkHttp call spends in DNS lookup, TCP connect, TLS handshake, writing and
 * reading headers and bodies, and in total, keyed by the Call object. callStart creates a
 * Statistics record for the call. Each start hook stores a SystemClock.elapsedRealtime stamp, and
 * the matching end hook stores the difference in milliseconds. Hooks for a call that has no record
 * do nothing. The record stays in the map until the owner calls takeStats or discardStats after
 * the call finishes.
 */
package com.ixvera.platform.http;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  ：记录每个请求各阶段的耗时
 */
final class CallTimingListener extends EventListener {
    /**
     * Only callStart adds an entry, and only takeStats or discardStats remove one, so each call's record
     * stays until its owner takes or discards it. A concurrent map is used because hooks for
     * different calls may run on different threads.
     */
    private final Map<Call, Statistics> statsByCall = new ConcurrentHashMap<>();

    @Override
    public void secureConnectEnd(@NonNull Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // A missing entry means callStart never ran for this call, or its record was already taken or
        // discarded. The hook then records nothing.
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.secureTime = SystemClock.elapsedRealtime() - stats.secureStart;
        }
    }

    /**
     * Stores the stamp that secureConnectEnd subtracts from. If the hook runs again for a later
     * attempt, the new stamp replaces the old one, so secureTime covers only the last handshake.
     */
    @Override
    public void secureConnectStart(@NonNull Call call) {
        super.secureConnectStart(call);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.secureStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * totalTime is measured from when callStart created the record, e.g. startTime 1000 and this hook at
     * 1350 give 350.
     */
    @Override
    public void callEnd(@NonNull Call call) {
        super.callEnd(call);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.totalTime = SystemClock.elapsedRealtime() - stats.startTime;
        }
    }

    /**
     * put replaces any record already held for this Call, so a repeated callStart starts every
     * timing over. All the hooks that read the map depend on this entry existing.
     */
    @Override
    public void callStart(@NonNull Call call) {
        super.callStart(call);
        statsByCall.put(call, new Statistics());
    }

    /**
     * connectTime is this stamp minus the one from connectStart, e.g. stamps 2000 and 2045 give
     * 45. connectFailed is not overridden, so a failed attempt records nothing here and the next
     * connectStart overwrites its stamp.
     */
    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.connectTime = SystemClock.elapsedRealtime() - stats.connectStart;
        }
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.connectStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * dnsTime is measured from the latest dnsStart stamp for this call, e.g. stamps 500 and 512
     * give 12.
     */
    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.dnsTime = (SystemClock.elapsedRealtime() - stats.dnsStart);
        }
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        super.dnsStart(call, domainName);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.dnsStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * byteCount is not stored; only the time since requestBodyStart is kept.
     */
    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.requestBodyTime = (SystemClock.elapsedRealtime() - stats.requestBodyStart);
        }
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        super.requestBodyStart(call);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.requestBodyStart = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        super.requestHeadersEnd(call, request);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.requestHeadersTime = (SystemClock.elapsedRealtime() - stats.requestHeadersStart);
        }
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        super.requestHeadersStart(call);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.requestHeadersStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Like requestBodyEnd, this keeps the elapsed time and drops the byte count.
     */
    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.responseBodyTime = (SystemClock.elapsedRealtime() - stats.responseBodyStart);
        }
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        super.responseBodyStart(call);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.responseBodyStart = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        super.responseHeadersEnd(call, response);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.responseHeadersTime = (SystemClock.elapsedRealtime() - stats.responseHeadersStart);
        }
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        super.responseHeadersStart(call);
        Statistics stats = statsByCall.get(call);
        if (stats != null) {
            stats.responseHeadersStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Removing the record means a finished call is not held in the map. Returns null if callStart
     * never ran for the call or its record was already taken or discarded. Any stage whose hooks
     * never ran keeps 0 in its fields.
     */
    @Nullable
    Statistics takeStats(@NonNull Call call) {
        return this.statsByCall.remove(call);
    }

    /**
     * Drops the record without reading it, for callers that will not report the timings. Removing
     * a key that is absent changes nothing.
     */
    void discardStats(@NonNull Call call) {
        this.statsByCall.remove(call);
    }

    /**
     * A mutable record for one call, written only by the listener's hooks. Each Start field holds
     * an elapsedRealtime stamp, and each Time field holds the duration in milliseconds derived
     * from it.
     */
    static class Statistics {
        long connectTime;
        long connectStart;
        long dnsTime;
        long dnsStart;
        long secureTime;
        long secureStart;
        long requestHeadersTime;
        long requestHeadersStart;
        long requestBodyTime;
        long requestBodyStart;
        long responseBodyTime;
        long responseBodyStart;
        long responseHeadersTime;
        long responseHeadersStart;
        /**
         * Fixed when the record is made, which is when callStart runs.
         */
        final long startTime = SystemClock.elapsedRealtime();
        long totalTime;

        /**
         * Prints only the durations, in the order DNS, connect, TLS, request, response, total,
         * each with an ms suffix. The start stamps are left out.
         */
        @Override
        public String toString() {
            return "Statistics{" +
                    "dnsTime=" + dnsTime + "ms" +
                    ", connectTime=" + connectTime + "ms" +
                    ", secureTime=" + secureTime + "ms" +
                    ", requestHeadersTime=" + requestHeadersTime + "ms" +
                    ", requestBodyTime=" + requestBodyTime + "ms" +
                    ", responseHeadersTime=" + responseHeadersTime + "ms" +
                    ", responseBodyTime=" + responseBodyTime + "ms" +
                    ", totalTime=" + totalTime + "ms" +
                    '}';
        }
    }
}
