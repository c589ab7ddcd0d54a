/*
 * Measures how fast response bodies are read. The interceptor proceeds with the request, then
 * rebuilds the response around a SpeedSource that times each read of the original body, copying
 * the content type and length. When a read returns no bytes, the source reports its byte and
 * nanosecond totals to HttpDownloadSpeedMonitor.
 */
package com.yy.mobile.http.download;

import android.os.SystemClock;

import okhttp3.internal.http.RealResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadSpeedIntercepter implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response raw = chain.proceed(chain.request());

        RealResponseBody body = null;
        if (raw.body() != null) {
            MediaType contentType = raw.body().contentType();
            String type = contentType == null ? "" : contentType.toString();
            body = new RealResponseBody(type, raw.body().contentLength(),
                    Okio.buffer(new SpeedSource(raw.body().source())));
        }

        // With no original body, the response is rebuilt with a null body.
        return raw.newBuilder().body(body).build();

    }



    private class SpeedSource extends ForwardingSource {

        private long mDownloadSize = 0;
        private long mDownloadTime = 0;

        SpeedSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {

            // Only time spent inside read is added, so gaps between reads, such as the caller
            // writing to disk, are left out of the speed figure.
            long t1 = SystemClock.elapsedRealtimeNanos();
            long successCount = 0;

            try {
                successCount = super.read(sink, byteCount);
            } finally {

                mDownloadTime += (SystemClock.elapsedRealtimeNanos() - t1);

                // -1 at end of stream, or 0 for a zero byteCount, triggers a report. Because this
                // is in finally, a read that throws also reports the partial totals with
                // successCount still 0.
                if (successCount <= 0) { // Download Complete
                    HttpDownloadSpeedMonitor.INSTANCE.addDownloadInfo(mDownloadSize, mDownloadTime);
                } else {
                    mDownloadSize += successCount;
                }

            }
            return successCount;
        }
    }
}
