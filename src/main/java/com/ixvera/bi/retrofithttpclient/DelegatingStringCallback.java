package com.ixvera.bi.retrofithttpclient;

import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;

import io.reactivex.disposables.Disposable;

/**
 * Releases the tag tracking on result or error, then forwards every event to callback when it is
 * set.
 */
class DelegatingStringCallback extends CallbackProgressObserver<String> {
    CallbackProgressObserver callback;
    HttpRequestManager manager;
    Object tag;

    @Override
    public void handleResult(String s) {
        // Release comes first; if callback reuses tag, its new disposable is not removed
        // afterwards.
        manager.cancel(tag);
        if (callback != null) {
            callback.handleResult(s);
        }
    }

    @Override
    public void handleError(Throwable e) {
        manager.cancel(tag);
        if (callback != null) {
            callback.handleError(e);
        }
    }

    @Override
    public void notifyProgress(long contentLength, long bytesRead) {
        super.notifyProgress(contentLength, bytesRead);
        if (callback != null) {
            callback.notifyProgress(contentLength, bytesRead);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        manager.trackDisposable(tag, d);
        if (callback != null) {
            callback.onSubscribe(d);
        }
    }
}
