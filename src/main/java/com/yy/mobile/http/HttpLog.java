package com.yy.mobile.http;

import com.yy.mobile.util.log.MLog;

/**
 * Log lines of the http framework, under one tag.
 */
public class HttpLog {
    private static final String TAG = "YYHttp";
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void v(String msg) {
        MLog.verbose(TAG, msg);
    }

    public static void d(String msg) {
        MLog.debug(TAG, msg);
    }

    public static void e(Throwable t, String msg) {
        MLog.error(TAG, msg + ": " + t);
    }
}
