/*
 * Wraps a response body to report download progress. Its source wraps the delegate's source in a
 * ForwardingSource that adds up the bytes read and passes (contentLength, bytesRead) to the
 * observer's postProgress on every read. FileDownloadObservable consumes it through byteStream().
 */
package com.ixvera.bi.retrofithttpclient.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class ProgressResponseBody<T> extends ResponseBody {

    private ResponseBody delegate;
    private CallbackProgressObserver<?> progressObserver;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, CallbackProgressObserver<?> progressObserver) {
        this.delegate = responseBody;
        this.progressObserver = progressObserver;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }


    @Override
    public BufferedSource source() {
        // Created once, so repeated source() or byteStream() calls share one counter and one
        // buffer; a fresh wrapper would restart the count and lose bytes that were already
        // buffered.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(delegate.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // The end-of-stream result of -1 adds nothing, but progress is still posted once
                // more. With a length of 5000 and reads of 2048, 2048, 904 and then -1, the
                // reports are 2048, 4096, 5000 and 5000.
                bytesRead += bytes != -1 ? bytes : 0;
                if (progressObserver != null) {
                    // contentLength() is -1 when the server gives no length, and observers then
                    // receive -1 as the total.
                    progressObserver.postProgress(delegate.contentLength(), bytesRead);
                }
                return bytes;
            }
        };
    }

}
