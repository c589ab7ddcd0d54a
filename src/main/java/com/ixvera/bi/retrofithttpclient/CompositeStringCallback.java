/*
 * Observer for a String request that ties its subscription to a tag in manager: on subscribe it
 * records the disposable under tag, then passes it to delegate and callback when set. A result or
 * an error releases the tag. Errors and progress also go to delegate, but the result string is
 * handed to neither. manager must be set before any event arrives.
 */
package com.ixvera.bi.retrofithttpclient;

import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.ProgressObserver;

import io.reactivex.disposables.Disposable;

class CompositeStringCallback extends ProgressObserver<String> {
    ProgressObserver delegate;
    Object tag;
    HttpRequestManager manager;
    CallbackProgressObserver callback;

    @Override
    public void handleResult(String s) {
        manager.cancel(tag);
    }

    @Override
    public void handleError(Throwable e) {
        manager.cancel(tag);
        if (delegate != null) {
            delegate.handleError(e);
        }
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
        if (delegate != null) {
            delegate.onProgress(progress);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        manager.trackDisposable(tag, d);
        if (delegate != null) {
            delegate.onSubscribe(d);
        }
        if (callback != null) {
            callback.onSubscribe(d);
        }
    }
}
