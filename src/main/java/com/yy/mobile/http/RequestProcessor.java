package com.yy.mobile.http;

import android.os.Handler;

/**
 * Runs requests on its own threads, the higher priority first, and calls their listeners on its
 * handler.
 */
public interface RequestProcessor {
    void add(Request request);

    void start();

    void stop();

    /** The waiting requests, one a line. */
    String dump();

    void addRequestIntercepter(RequestIntercepter intercepter);

    Handler getHandler();

    /** Where the listeners run; null runs them on the processor's thread. */
    void setHandler(Handler handler);

    void setDebug(boolean debug);
}
