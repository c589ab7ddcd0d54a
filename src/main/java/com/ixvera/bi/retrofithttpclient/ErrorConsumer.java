/*
 * Rx error handler that reports each throwable to callback together with tag, and does nothing
 * when callback is null.
 */
package com.ixvera.bi.retrofithttpclient;

import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {
    CallbackProgressObserver callback;
    Object tag;

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onTaggedError(tag, throwable);
        }
    }
}
