/*
 * Sends log lines to the supplied IBaseLog, or to android.util.Log when none is given. Every
 * message is prefixed with the current thread's name and a space, so "start" logged on main
 * becomes "main start".
 */
package com.ixvera.platform.base;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Description: log wrapper.
 */
public class LogWrapper {

    @Nullable
    private final IBaseLog logger;

    /**
     * A null logger is allowed and selects android.util.Log for the life of this wrapper.
     */
    public LogWrapper(@Nullable IBaseLog logger) {
        this.logger = logger;
    }

    public void debug(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, threadName() + " " + msg);
        } else {
            Log.d(tag, threadName() + " " + msg);
        }
    }

    public void error(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, threadName() + " " + msg);
        } else {
            Log.e(tag, threadName() + " " + msg);
        }
    }

    public void info(String tag, String msg) {
        if (logger != null) {
            logger.i(tag, threadName() + " " + msg);
        } else {
            Log.i(tag, threadName() + " " + msg);
        }
    }

    private String threadName() {
        return Thread.currentThread().getName();
    }
}
