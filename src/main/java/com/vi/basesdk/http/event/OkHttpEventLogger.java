/*
 * Writes a log line for each OkHttp lifecycle event of a call: call start, DNS, connect and TLS,
 * connection acquire and release, request and response headers and bodies, and call end or
 * failure. Most lines identify the call through getUrlText, which is the original request URL
 * passed through UrlUtils.stripQuery. Failures are logged at warn level with a stack trace, DNS
 * results and connection acquisition at info, and the rest at debug. Response headers are only
 * logged when BasicConfig reports a debuggable build.
 */
package com.vi.basesdk.http.event;

import android.text.TextUtils;
import android.util.Log;

import com.vi.basesdk.http.UrlUtils;
import com.yy.mobile.config.BasicConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import logging.Logger;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEventLogger extends EventListener {
    /**
     * Looks up X-traceid first and falls back to traceid when that header is absent or empty;
     * OkHttp header lookups ignore case. A null request, or a request with neither header, gives
     * an empty string, so callers never get null.
     */
    public static String getTraceId(Request request) {
        if (request == null) {
            return "";
        }
        String value = request.header("X-traceid");
        if(TextUtils.isEmpty(value)) {
            value = request.header("traceid");
        }
        return value != null?value:"";
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        Logger.debugFormat("OkHttpEvent","Secure Connect End: URL: %s Handshake: %s", getUrlText(call), handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        Logger.debugFormat("OkHttpEvent","Secure Connect Start: URL: %s", getUrlText(call));
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        Logger.debugFormat("OkHttpEvent","Call End! URL: %s ", getUrlText(call));
    }

    /**
     * Android's Log.getStackTraceString returns an empty string for a null throwable, or for one
     * whose cause chain contains an UnknownHostException. In those cases the Exception field of
     * DNS failures is empty.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        Logger.warnFormat("OkHttpEvent","Call Failed! URL: %s Exception: %s", getUrlText(call), Log.getStackTraceString(ioe));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        Logger.debug("OkHttpEvent","CallStart: URL: " + getUrlText(call));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        Logger.debugFormat("OkHttpEvent","Connect End: URL: %s Protocol:%s " +
                        " Address: %s " +
                        " Proxy: %s ",
                getUrlText(call), protocol, inetSocketAddress, proxy);
    }

    /**
     * This can fire once per route OkHttp tries, so one call can log several connect failures
     * before a success.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        Logger.warnFormat("OkHttpEvent","Connect Failed: URL: %s " +
                        "  Address: %s " +
                        " Proxy: %s Protocol:%s \n" +
                        " Exception:%s", getUrlText(call), inetSocketAddress, proxy, protocol,
                Log.getStackTraceString(ioe));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        Logger.debugFormat("OkHttpEvent","Connect Start: URL: %s " +
                        "  Address: %s " +
                        " Proxy: %s ", getUrlText(call), inetSocketAddress, proxy);
    }

    /**
     * Logged at info, unlike the matching connectionReleased, so acquisitions can be seen at a
     * higher log level than releases.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        Logger.infoFormat("OkHttpEvent","Connect Acquired: URL: %s "+
                        "  Connection: %s " +
                        "  HashCode:%d " +
                        "  ConnectSocket:%s ", getUrlText(call), connection, connection != null? connection.hashCode() : "", connection != null? connection.socket() : "");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        Logger.debugFormat("OkHttpEvent","Connect Released: URL: %s "+
                        "  Connection: %s " +
                        "  HashCode:%d " +
                        "  ConnectSocket:%s ", getUrlText(call), connection, connection.hashCode(), connection.socket());
    }

    /**
     * Identifies the call by domain name alone, not by URL, and lists every resolved address.
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        Logger.infoFormat("OkHttpEvent", "Dns End: Domain: %s " +
                        "  Ips: %s", domainName, inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        Logger.debugFormat("OkHttpEvent", "Dns Start: Domain: %s " +
                " URL: %s ", domainName, getUrlText(call));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        Logger.debugFormat("OkHttpEvent","request Body End! URL: %s SIZE:%d", getUrlText(call), byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        Logger.debugFormat("OkHttpEvent","request Body Start! URL: %s", getUrlText(call));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // Logs the headers of the request as OkHttp wrote it. These can include headers added by
        // interceptors and differ from call.request().
        Logger.debugFormat("OkHttpEvent","request Headers End! URL: %s  Headers: %s", getUrlText(call), request.headers());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        Logger.debugFormat("OkHttpEvent","request Header Start! URL: %s", getUrlText(call));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        Logger.debugFormat("OkHttpEvent","response Body End! URL: %s BodySize: %d", getUrlText(call), byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        Logger.debugFormat("OkHttpEvent","response Body Start! URL: %s", getUrlText(call));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Logs call.request().url() with its query instead of getUrlText. The trace id comes from
        // response.request(), the request that produced this response. Outside debuggable builds
        // nothing is logged for this event.
        if(BasicConfig.getInstance().isDebuggable()) {
            Logger.debugFormat("OkHttpEvent", "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ", call.request().url(), getTraceId(response.request()), response.code(), response.headers());
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        Logger.debugFormat("OkHttpEvent","response Header Start! URL: %s", getUrlText(call));
    }

    /**
     * Reads the URL of call.request(), the request the call was created with, so redirects and
     * interceptor rewrites do not appear here.
     */
    public static String getUrlText(Call call){
        return UrlUtils.INSTANCE.stripQuery(call.request().url().toString());
    }

}
