/*
 * Wraps a request body to report upload progress. The content type, length and bytes pass through
 * unchanged to the wrapped body. When the body is written to a network sink, a ForwardingSink
 * counts the bytes and, after each write, calls the observer's postProgress with the total length
 * and the running count.
 */
package com.ixvera.bi.retrofithttpclient.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 *
 *  包装网络请求提，加上请求上传进度功能
 */

public final class ProgressRequestBody<T> extends RequestBody {

    private RequestBody delegate;
    private CallbackProgressObserver<?> progressObserver;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, CallbackProgressObserver<?> progressObserver) {
        this.delegate = delegate;
        this.progressObserver = progressObserver;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A Buffer target is an in-memory copy rather than the actual transfer, so it is written
        // directly without reporting progress.
        if (sink instanceof Buffer) {
            delegate.writeTo(sink);
            return;
        }
        bufferedSink = Okio.buffer(countingSink(sink));
        delegate.writeTo(bufferedSink);
        // The bytes are counted only when the Okio buffer pushes them into the counting sink, so
        // without this flush the final chunk would be neither sent nor reported.
        bufferedSink.flush();
    }



    private Sink countingSink(Sink source) {
        return new ForwardingSink(source) {
            // These counters live in each sink that countingSink creates, so every writeTo call
            // counts from zero.
            long writtenBytes = 0;
            long totalLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is looked up on the first write. For a 10,000-byte body written as
                // 8192 and 1808 bytes, the reports are (10000, 8192) and then (10000, 10000).
                if (totalLength == 0) {
                    totalLength = contentLength();
                }
                writtenBytes += byteCount;
                if (progressObserver != null) {
                    progressObserver.postProgress(totalLength, writtenBytes);
                }
            }
        };
    }
}
