package com.ixvera.platform.loginlite;

import android.os.SystemClock;

import com.ixvera.platform.loginlite.rpc.RpcResponse;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Log of the login SDK. Every line goes to the host's logger (AuthCore.sLog). start() notes when
 * an operation began, so that its success or fail line carries the time it took; clear() forgets
 * the operations still open.
 */
public final class LoginLog {

    private static final Map<String, Long> sStarts = new HashMap<>();

    private LoginLog() {
    }

    public static void i(String msg) {
        i(AuthCore.TAG, msg);
    }

    public static void i(String tag, String msg) {
        AuthCore.sLog.i(tag, msg);
    }

    public static void printSep(String tag, String event) {
        i(tag, "------------ " + event + " ------------");
    }

    public static synchronized void start(String tag, String event, String msg) {
        sStarts.put(event, SystemClock.elapsedRealtime());
        i(tag, "[" + event + "] start, " + msg);
    }

    public static void success(String tag, String event, String msg) {
        i(tag, "[" + event + "] success" + took(event) + ", " + msg);
    }

    public static void fail(String tag, String event, String msg) {
        i(tag, "[" + event + "] fail" + took(event) + ", " + msg);
    }

    /**
     * A response that could not be parsed, logged as it came.
     */
    public static void logInvalidProtocolData(RpcResponse response) {
        i("invalid protocol data: " + (response == null || response.bytes == null ? null
                : new String(response.bytes, StandardCharsets.UTF_8)));
    }

    public static synchronized void clear() {
        sStarts.clear();
    }

    private static synchronized String took(String event) {
        Long start = sStarts.remove(event);
        return start == null ? "" : " in " + (SystemClock.elapsedRealtime() - start) + "ms";
    }
}
