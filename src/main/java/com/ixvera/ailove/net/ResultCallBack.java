/*
 * Callback that reports an outcome as a numeric code with a message.
 */
package com.ixvera.ailove.net;

public interface ResultCallBack {
    void onResponse(int code, String msg);
}
