/*
 * Receives each ProtoResponse that ProtoRequest posts to the main thread, once or twice per
 * request.
 */
package com.ixvera.ailove.net;

public interface ProtoCallback2 {
    void onResponse(ProtoResponse response);
}
