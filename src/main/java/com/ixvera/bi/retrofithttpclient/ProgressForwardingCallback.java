/*
 * Per-file progress relay: each report is passed to delegate unchanged and to progressCallback as
 * bytesRead/contentLength under the same tag. Results and errors are dropped.
 */
package com.ixvera.bi.retrofithttpclient;

import com.ixvera.bi.retrofithttpclient.net.CallbackProgressObserver;
import com.ixvera.bi.retrofithttpclient.net.ProgressObserver;

class ProgressForwardingCallback extends CallbackProgressObserver {
    CallbackProgressObserver delegate;
    ProgressObserver progressCallback;

    @Override
    public void handleError(Throwable e) {

    }

    @Override
    public void onProgress(Object tag, long contentLength, long bytesRead) {
        super.onProgress(tag, contentLength, bytesRead);
        if (delegate != null) {
            delegate.onProgress(tag, contentLength, bytesRead);
        }
        if (progressCallback != null) {
            // Float division: 512 of 2048 bytes posts 0.25, and a contentLength of 0 gives
            // Infinity or NaN.
            progressCallback.postProgress(tag, bytesRead * 1f / contentLength);
        }
    }

    @Override
    public void handleResult(Object data) {

    }
}
