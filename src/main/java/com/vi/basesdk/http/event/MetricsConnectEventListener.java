/*
 * Measures each OkHttp socket connect and reports its duration and an outcome code to HiidoSDK
 * under a fixed id. connectStart stores the uptime per Call. connectEnd or connectFailed then
 * removes that entry, computes the elapsed time, classifies the error and reports.
 * secureConnectStart leaves the entry alone, so the measured time runs until connectEnd and
 * includes the TLS handshake.
 */
package com.vi.basesdk.http.event;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.vi.basesdk.http.UrlUtils;
import com.vi.utils.NetworkUtilsKt;
import com.belvoza.hiidostatis.api.HiidoSDK;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLException;

import logging.Logger;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.apache.http.conn.ConnectTimeoutException;

import tv.athena.util.NetworkUtils;

@Deprecated
public class MetricsConnectEventListener extends EventListener {
    private Map<Call, Long> connectStartTimes = Collections.synchronizedMap(new ArrayMap<>());


    /**
     * Checks run in order and the first match wins. A null exception means success. Cancellation
     * is checked before any exception type, so a cancelled call that timed out yields "-6". A
     * ConnectException is a SocketException and yields "-10". UnknownHostException is split by
     * network availability, and any other IOException yields "-8" without a network and "-2" with
     * one.
     */
    @SuppressLint("MissingPermission")
    private String resolveErrorCode(IOException exception, Call call) {
        if (exception == null) {
            return "0";
        }
        if (call.isCanceled()) {
            return "-6";
        }
        if (exception instanceof ConnectTimeoutException) {
            return "-1";
        }

        if (exception instanceof SocketTimeoutException) {
            return "-3";
        }
        if(exception instanceof SSLException){
            return "-4";
        }
        if(exception instanceof SocketException){
            return "-10";
        }

        if (exception instanceof UnknownHostException) {
            if(!NetworkUtilsKt.isNetworkAvailable(NetworkUtils.INSTANCE)){
                return "-9";
            }
            return "7";
        }

        if(!NetworkUtilsKt.isNetworkAvailable(NetworkUtils.INSTANCE)){
            return "-8";
        }


        return "-2";
    }

    /**
     * A missing start time (connectStart never seen, or already consumed) skips reporting
     * entirely. Example: a start at uptime 5,000 and a connectEnd at 5,320 report speed 320 with
     * code "0".
     */
    private void reportConnectMetrics(Call call, Protocol protocol, InetSocketAddress address, IOException error) {
        try {
            Long startTime = connectStartTimes.remove(call);
            if(startTime == null){
                return;
            }
            long currentTime = SystemClock.uptimeMillis();
            long speed = currentTime - startTime;
            final String hostAddress = address.getAddress().getHostAddress();
            String host = call.request().url().host();
            String errorCode = resolveErrorCode(error, call);
            String url = call.request().url().toString();
            url = UrlUtils.INSTANCE.stripQuery(url);
            HiidoSDK.instance().reportReturnCode(50235, url, speed, errorCode);
            Logger.debugFormat("MetricsConnectEventListener", "Connect Host:%s address:%s Speed: %s Result: %s", host, hostAddress, speed, error);
        } catch (Throwable throwable) {
            Logger.errorWithThrowable("MetricsConnectEventListener", "Connect Host Failed", throwable);
        }
    }


    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnectMetrics(call, protocol, inetSocketAddress, null);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException e) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, e);
        reportConnectMetrics(call, protocol, inetSocketAddress, e);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Uses uptime, the same clock as reportConnectMetrics. A second connectStart for the same
        // Call before an end overwrites the first time.
        connectStartTimes.put(call, SystemClock.uptimeMillis());
    }


    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }
}
