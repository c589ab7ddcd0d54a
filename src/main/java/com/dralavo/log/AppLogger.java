package com.dralavo.log;

import android.util.Log;

/**
 * Tagged logging; a message with arguments is a String.format pattern.
 */
public class AppLogger {

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void d(String tag, Throwable t, String msg, Object... args) {
        Log.d(tag, format(msg, args), t);
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, Throwable t, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag, "exception", t);
    }
}
