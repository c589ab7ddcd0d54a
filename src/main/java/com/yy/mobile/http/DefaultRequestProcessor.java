package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queue of requests served by threadCount threads named namePrefix + n: the higher priority
 * first, in order of adding within one priority. A request that an intercepter refuses is
 * dropped. Listeners run on the main thread unless setHandler says otherwise.
 */
public class DefaultRequestProcessor implements RequestProcessor {
    private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<>(16, new Comparator<Request>() {
        @Override
        public int compare(Request a, Request b) {
            int byPriority = b.getPriority().ordinal() - a.getPriority().ordinal();
            return byPriority != 0 ? byPriority : a.getSequence() - b.getSequence();
        }
    });
    private final List<RequestIntercepter> mIntercepters = new CopyOnWriteArrayList<>();
    private final AtomicInteger mSequence = new AtomicInteger();
    private final List<Thread> mThreads = new ArrayList<>();
    private final int mThreadCount;
    private final String mNamePrefix;
    private volatile Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning;

    public DefaultRequestProcessor(int threadCount, String namePrefix) {
        mThreadCount = threadCount;
        mNamePrefix = namePrefix;
    }

    @Override
    public void add(Request request) {
        request.setRequestProcessor(this);
        request.setSequence(mSequence.incrementAndGet());
        mQueue.add(request);
    }

    @Override
    public synchronized void start() {
        stop();
        mRunning = true;
        for (int i = 0; i < mThreadCount; i++) {
            Thread thread = new Thread(mNamePrefix + i) {
                @Override
                public void run() {
                    while (mRunning) {
                        Request request;
                        try {
                            request = mQueue.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (intercept(request)) {
                            if (HttpLog.isDebug()) {
                                HttpLog.d("perform " + request);
                            }
                            request.performRequest();
                        }
                    }
                }
            };
            mThreads.add(thread);
            thread.start();
        }
    }

    private boolean intercept(Request request) {
        for (RequestIntercepter intercepter : mIntercepters) {
            if (!intercepter.onIntercept(request)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void stop() {
        mRunning = false;
        for (Thread thread : mThreads) {
            thread.interrupt();
        }
        mThreads.clear();
    }

    @Override
    public String dump() {
        StringBuilder sb = new StringBuilder();
        for (Request request : mQueue) {
            sb.append(request).append('\n');
        }
        return sb.toString();
    }

    @Override
    public void addRequestIntercepter(RequestIntercepter intercepter) {
        mIntercepters.add(intercepter);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void setDebug(boolean debug) {
        HttpLog.setDebug(debug);
    }
}
