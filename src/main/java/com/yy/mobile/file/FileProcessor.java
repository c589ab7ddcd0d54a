package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;

import com.yy.mobile.http.ByteArrayPool;

/**
 * Queues file requests and runs them on its dispatcher threads; responses are delivered through
 * its handler.
 */
public interface FileProcessor {

    interface FileRequestFilter {
        boolean apply(FileRequest<?> request);
    }

    FileRequest add(FileRequest request);

    void cancelAll(FileRequestFilter filter);

    void cancelAll(Object tag);

    void finish(FileRequest request);

    Handler getHandler();

    void setHandler(Handler handler);

    ByteArrayPool getByteArrayPool();

    Context getContext();

    int getSequenceNumber();

    void start();

    void stop();
}
