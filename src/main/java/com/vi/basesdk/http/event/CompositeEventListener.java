/*
 * Fans each overridden OkHttp EventListener callback out to a fixed array of listeners, so one
 * OkHttpClient listener slot can feed several monitors. Each forwarding method walks the array
 * from index 0 upward and calls the same callback with the same arguments. No try/catch surrounds
 * these calls, so an exception from one listener stops the rest and reaches OkHttp. The two
 * HttpMetricsListener methods work differently: they reach only array members that also implement
 * that interface. report goes to all of them, and disableMetrics takes the result of the first one
 * that returns a positive value.
 */
package com.vi.basesdk.http.event;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks of EventListener that are not overridden here keep the base class behavior and are not
 * passed on to the wrapped listeners.
 */
public final class CompositeEventListener extends EventListener implements HttpMetricsListener {
    /**
     * Holds the listeners in call order. Elements are not checked, so a null element fails with a
     * NullPointerException at the first event forwarded to it.
     */
    private final EventListener[] listeners;

    /**
     * With no arguments the varargs array is empty: every event then does nothing and
     * disableMetrics falls back to the uptime clock. A null array passed explicitly is stored and
     * only fails at the first callback.
     */
    public CompositeEventListener(EventListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        // The field is read into a local and indexed directly; every forwarding method below
        // repeats this pattern.
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.secureConnectEnd(call, handshake);
        }

    }

    @Override
    public void secureConnectStart(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.secureConnectStart(call);
        }

    }

    /**
     * End events go out in the same index order as start events, not reversed, so the listener at
     * index 0 both starts and finishes first.
     */
    @Override
    public void callEnd(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.callEnd(call);
        }

    }

    // The first positive value from a metrics-aware listener wins, otherwise the current uptime is returned.
    @Override
    public long disableMetrics(@NotNull Call call){
        // Example: listeners [plain EventListener, metrics listener returning 0, metrics listener
        // returning 42] give 42. The plain one fails the instanceof check and 0 fails the > 0
        // test. SystemClock.uptimeMillis() counts milliseconds since boot, excluding deep sleep.
        for(EventListener listener: listeners){
            if(listener instanceof HttpMetricsListener){
                long result = ((HttpMetricsListener)listener).disableMetrics(call);
                if(result > 0){
                    return result;
                }
            }
        }
        return SystemClock.uptimeMillis();
    }

    /**
     * The same IOException instance goes to every listener in turn; if one listener throws, the
     * later ones never see the failure.
     */
    @Override
    public void callFailed(Call call, IOException e) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.callFailed(call, e);
        }

    }

    @Override
    public void callStart(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.callStart(call);
        }

    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }

    }

    /**
     * OkHttp can fire connectStart and connectFailed once per route it tries, so one call may pass
     * through here several times, and each time is forwarded.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.connectStart(call, inetSocketAddress, proxy);
        }

    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.connectionAcquired(call, connection);
        }

    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.connectionReleased(call, connection);
        }

    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.dnsEnd(call, domainName, inetAddressList);
        }

    }

    @Override
    public void dnsStart(Call call, String domainName) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.dnsStart(call, domainName);
        }

    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.requestBodyEnd(call, byteCount);
        }

    }

    @Override
    public void requestBodyStart(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.requestBodyStart(call);
        }

    }

    /**
     * Listeners that are not HttpMetricsListener never receive the report. Every metrics-aware
     * listener gets the same HttpMetricsReport object, in array order.
     */
    @Override
    public void report(@NotNull HttpMetricsReport metrics) {
        for(EventListener listener: listeners){
            if(listener instanceof HttpMetricsListener){
                ((HttpMetricsListener)listener).report(metrics);
            }
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.requestHeadersEnd(call, request);
        }

    }

    @Override
    public void requestHeadersStart(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.requestHeadersStart(call);
        }

    }

    /**
     * byteCount is forwarded untouched; any size check is left to listeners such as
     * ImageSizeMonitor.
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.responseBodyEnd(call, byteCount);
        }

    }

    @Override
    public void responseBodyStart(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.responseBodyStart(call);
        }

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.responseHeadersEnd(call, response);
        }

    }

    @Override
    public void responseHeadersStart(Call call) {
        EventListener[] listenerArray = this.listeners;
        int count = listenerArray.length;

        for(int index = 0; index < count; ++index) {
            EventListener listener = listenerArray[index];
            listener.responseHeadersStart(call);
        }

    }
}
