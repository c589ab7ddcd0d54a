package com.ixvera.bi.retrofithttpclient;

import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.ProgressObserver;

/**
 * Forwards byte counts to delegate and a derived float to progressCallback. Results and errors are
 * ignored here.
 */
class ProgressForwardingCallback extends CallbackProgressObserver {
    CallbackProgressObserver delegate;
    ProgressObserver progressCallback;

    @Override
    public void handleError(Throwable e) {

    }

    @Override
    public void onProgress(Object tag, long bytesRead, long contentLength) {
        super.onProgress(tag, bytesRead, contentLength);
        if (delegate != null) {
            delegate.onProgress(tag, bytesRead, contentLength);
        }
        if (progressCallback != null) {
            progressCallback.postProgress(tag, contentLength * 1f / bytesRead);
        }
    }

    @Override
    public void handleResult(Object data) {

    }
}
