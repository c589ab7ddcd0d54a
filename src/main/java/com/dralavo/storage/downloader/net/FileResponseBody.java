/*
 * Decorates an OkHttp ResponseBody so that every read from its source reports progress to a
 * listener, while content type and length pass straight through to the wrapped body. source()
 * builds, on first use, one buffered source over a ForwardingSource that keeps a running byte
 * count.
 */
package com.dralavo.storage.downloader.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

final class FileResponseBody extends ResponseBody {


    interface LoadingChangeListener {

        void onLoadingChange(long total, long progress);
    }


    private ResponseBody body;

    private LoadingChangeListener listener;

    private BufferedSource bufferedSource;

    protected FileResponseBody(ResponseBody body, LoadingChangeListener listener) {
        this.body = body;
        this.listener = listener;
    }


    @Override
    public MediaType contentType() {
        return body.contentType();
    }


    @Override
    public long contentLength() {
        return body.contentLength();
    }


    @Override
    public BufferedSource source() {

        // Cached so that repeated source() calls share one buffer and one running total; a new
        // source would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(body.source()));

        }

        return bufferedSource;

    }


    private Source source(Source source) {

        return new ForwardingSource(source) {

            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {

                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing, so the final callback repeats the
                // full count: a 3000-byte body read as 2048, 952, then -1 reports 2048, 3000,
                // 3000.
                totalRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    listener.onLoadingChange(body.contentLength(), totalRead);
                }
                return bytesRead;

            }

        };

    }


}
