/*
 * Handler subclass whose dispatchMessage wraps normal dispatch and catches both Exception and
 * Error, so a failing callback or handleMessage is logged and the looper keeps running.
 */
package com.vi.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

/**
 * Handler that logs exceptions and errors thrown while dispatching a message instead of crashing.
 */
public class SafeDispatchHandler extends Handler {

    /**
     * Binds to the calling thread's looper, which must exist.
     */
    public SafeDispatchHandler(){
        super();
    }

    public SafeDispatchHandler(Looper looper){
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e, new Object[0]);
        } catch (Error e) {
            MLog.error("SafeDispatchHandler", e.getMessage(), e, new Object[0]);
        }
    }
}
