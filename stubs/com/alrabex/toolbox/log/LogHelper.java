package com.alrabex.toolbox.log;

import android.util.Log;

/** Stand-in for the media SDK's logger: writes to logcat. */
public class LogHelper {
    public static void debug(String tag, String msg) { Log.d(tag, msg); }

    public static void info(String tag, String msg) { Log.i(tag, msg); }

    public static void log(String tag, String msg) { Log.i(tag, msg); }

    public static void warn(String tag, String msg) { Log.w(tag, msg); }

    public static void error(String tag, String msg) { Log.e(tag, msg); }

    public static void errorWithCause(String tag, String msg, Throwable cause) { Log.e(tag, msg, cause); }

    public static void logException(String tag, String msg, Throwable cause) { Log.e(tag, msg, cause); }

    public static void verbose(String tag, String msg) { Log.v(tag, msg); }

    public static void infoWithSource(Object source, String msg) { Log.i(source.getClass().getSimpleName(), msg); }
}
