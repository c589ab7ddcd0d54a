package com.ixvera.platform.base;

import androidx.annotation.MainThread;

import app.request.Request2;

public interface IYYLoginLiteChannel {
    void init();

    ChannelType getChannelType();

    /**
     * Must be called on the main thread. ChannelManager returns this value unchanged.
     */
    @MainThread
    long send(Request2 request, Callback callback);

    // Returns the time difference between the server and the local time
    long getServerTimeStampDiff();

    long getAlignmentServerTS();


    // returns whether to change the channel based on the server error code
    boolean isChangeChannel(int rCode);

    void destroy();
}
