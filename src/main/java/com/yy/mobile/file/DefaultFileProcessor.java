/*
 * Runs file requests on FileDispatcher threads that share one priority queue, ordered by each
 * request's compareTo. add registers the request as current, stamps it with a sequence and
 * enqueues it; finish removes it from the current set, and cancelAll only flags matching current
 * requests. Responses and progress reach listeners through mHandler, which defaults to a
 * main-looper SafeDispatchHandler. start must be called before queued requests are taken.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.yy.mobile.http.ByteArrayPool;
import com.vi.utils.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultFileProcessor implements FileProcessor {
    protected static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;
    protected static int DEFAULT_POOL_SIZE = 4096;
    protected final Map<String, Queue<FileRequest>> mWaitingRequests = new ArrayMap(3);
    /**
     * Guarded by its own monitor in add, cancelAll and finish.
     */
    protected final Set<FileRequest> mCurrentRequests = new HashSet(3);
    protected final PriorityBlockingQueue<FileRequest> mRequestQueue = new PriorityBlockingQueue(5);
    protected FileDispatcher[] mFileDispatchers;
    protected AtomicInteger mSequenceGenerator = new AtomicInteger();
    protected Handler mHandler;
    protected final ByteArrayPool mPool;
    protected final String mName;
    protected final Context mContext;


    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Starts at 1 and rises by one on each call, giving a unique order among added requests.
     */
    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    public FileRequest add(FileRequest request) {
        if (request == null) {
            return request;
        } else {
            // Set before queueing so that a dispatcher can already finish and post through this
            // processor.
            request.setRequestProcessor(this);
            Set requests = mCurrentRequests;
            synchronized (requests) {
                mCurrentRequests.add(request);
            }

            // Must precede queue insertion: the priority queue compares on insert, and compareTo
            // reads the sequence.
            request.setSequence(getSequenceNumber());
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("FileRequest", "Add to queue");
            }

            mRequestQueue.add(request);
            return request;
        }
    }

    public void cancelAll(FileProcessor.FileRequestFilter filter) {
        if (filter == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            Iterator iterator = mCurrentRequests.iterator();
            while (iterator.hasNext()) {
                FileRequest request = (FileRequest) iterator.next();
                // Cancel only sets the flag; the request stays in the set until its delivery calls
                // finish.
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll(final Object tag) {
        if (tag != null) {
            this.cancelAll(new FileRequestFilter() {
                public boolean apply(FileRequest<?> request) {
                    // Matches by identity, not equals, so only the same tag object cancels.
                    return request.getTag() == tag;
                }
            });
        }
    }

    /**
     * Removing a request that is absent or already finished has no effect.
     */
    public void finish(FileRequest request) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("FileRequest", "finish");
        }

        if (request == null) {
            return;
        }

        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }


    public Handler getHandler() {
        return mHandler;
    }

    public DefaultFileProcessor(int threadPoolSize, String name, Context context) {
        this(threadPoolSize, new SafeDispatchHandler(Looper.getMainLooper()), name, context);
    }

    public DefaultFileProcessor(int threadPoolSize, Handler handler, String name, Context context) {
        // Only sizes the slots; dispatchers are created in start, so a size of zero runs no
        // requests.
        mFileDispatchers = new FileDispatcher[threadPoolSize];
        mHandler = handler;
        mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
        mName = name;
        mContext = context;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        // Quits earlier dispatchers first so that a repeated start does not leave extra threads
        // taking from the same queue.
        stop();

        for (int i = 0; i < mFileDispatchers.length; i++) {
            // Every dispatcher shares the one queue, so requests are taken in priority order
            // across all threads.
            FileDispatcher networkDispatcher = new FileDispatcher(mRequestQueue, mName, this);
            mFileDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    public void stop() {
        for (int i = 0; i < mFileDispatchers.length; i++) {
            if (mFileDispatchers[i] != null) {
                mFileDispatchers[i].quit();
            }
        }
    }
}
