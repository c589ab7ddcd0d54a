/*
 * Wraps an Okio source and turns each chunk read into a progress event on the emitter. It adds the
 * chunk to a running total that can start from an offset already downloaded.
 */
package com.yy.mobile.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    private ObservableEmitter<FileInfo> emitter;
    long fileSize;
    long curReadingSize;

    public ProgressSource(ObservableEmitter<FileInfo> emitter, long curReadingSize, long fileSize,
            Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.curReadingSize = curReadingSize;
        this.fileSize = fileSize;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);

        // An unknown size (fileSize of 0 or less) or end of stream (-1) emits nothing; a read of 0
        // bytes still emits.
        if (read >= 0 && fileSize > 0) {
            curReadingSize += read;
            // The product is taken before dividing, so 2,500 of 10,000 bytes gives 250,000 /
            // 10,000 = 25.
            int progress = (int) ( (curReadingSize * 100) / fileSize);
            emitter.onNext(new FileInfo(null, progress, false, ""));
        }
        return read;
    }


}
