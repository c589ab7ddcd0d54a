package com.yy.mobile.util.log;

import android.util.Log;

/**
 * App log: a tag (a String, or any object whose class name is used) and a message that is
 * formatted with String.format when arguments follow it. A Throwable as the last argument is
 * logged with its stack trace.
 */
public class MLog {

    private static int sLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean isLogLevelAboveVerbose() {
        return sLevel > Log.VERBOSE;
    }

    public static boolean isLogLevelAboveDebug() {
        return sLevel > Log.DEBUG;
    }

    public static void verbose(Object tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void error(Object tag, Throwable t) {
        log(Log.ERROR, tag, "", t);
    }

    private static void log(int level, Object tag, String format, Object... args) {
        if (level < sLevel) {
            return;
        }
        String tagName = tag instanceof String ? (String) tag
                : tag == null ? "MLog" : tag.getClass().getSimpleName();
        Throwable t = null;
        int count = args == null ? 0 : args.length;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            t = (Throwable) args[count - 1];
        }
        String msg = String.valueOf(format);
        if (count > 0) {
            try {
                msg = String.format(msg, args);
            } catch (RuntimeException e) {
                // a message with a stray '%' is logged as given
            }
        }
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, tagName, msg);
    }
}
