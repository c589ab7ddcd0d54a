package com.ixvera.bi.retrofithttpclient;

import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

/**
 * Passes the whole response body as text to the callback under tag. With no callback set, the body
 * is closed unread.
 */
class ResponseStringConsumer implements Consumer<ResponseBody> {
    CallbackProgressObserver callback;
    Object tag;

    @Override
    public void accept(ResponseBody responseBody) throws Exception {
        if (callback != null) {
            // string() reads the entire body into memory before the callback runs.
            callback.onResultWithTag(tag, responseBody.string());
        } else {
            responseBody.close();
        }
    }
}
