/*
 * Wraps an Okio source so that a download stops once its Rx subscriber has gone. Each read checks
 * the emitter first; if it is disposed, the read cancels the OkHttp call and throws
 * CancelDownloadException instead of reading.
 */
package com.yy.mobile.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class CancelableSource extends ForwardingSource {
    private ObservableEmitter<FileInfo> emitter;
    private Call call;
    public CancelableSource(ObservableEmitter<FileInfo> emitter, Call call, Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.call = call;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if(emitter.isDisposed()) {
            // Cancelling the call first stops the HTTP request itself, not only this read loop.
            call.cancel();
            throw new CancelDownloadException();
        }
        return super.read(sink, byteCount);
    }

}
