package com.ixtebex.lang.wup;

/**
 * Gets the response of a WupRequest on the main thread.
 */
public interface ProtoCallback {
    void onResponse(WupResponse response);
}
