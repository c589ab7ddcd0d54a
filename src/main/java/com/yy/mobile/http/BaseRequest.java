package com.yy.mobile.http;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * A request whose answer is parsed by parseDataToResponse into mResponse. A GET with a cache is
 * answered from a fresh cache entry (and fetched again when the entry wants a refresh); a
 * network answer that may be cached is stored. Failures go through the retry policy. The
 * listeners are called on the processor's handler.
 */
public abstract class BaseRequest<T> implements Request<T> {
    protected Cache mCache;
    protected String mUrl;
    protected Response<T> mResponse;
    protected CacheController mCacheController;
    protected RequestProcessor mRequestProcessor;
    protected final Map<String, String> mHeaders = new HashMap<>();
    private final ResponseListener<T> mSuccessListener;
    private final ResponseErrorListener mErrorListener;
    private final ProgressListener mProgressListener;
    private Priority mPriority = Priority.NORMAL;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private Network mNetwork = new BaseNetwork();
    private volatile boolean mCanceled;
    private int mSequence;

    public BaseRequest(Cache cache, String url, ResponseListener<T> successListener,
                       ResponseErrorListener errorListener) {
        this(cache, url, successListener, errorListener, null);
    }

    public BaseRequest(Cache cache, String url, ResponseListener<T> successListener,
                       ResponseErrorListener errorListener, ProgressListener progressListener) {
        mCache = cache;
        mUrl = url;
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        mProgressListener = progressListener;
    }

    /** Parses a raw answer into mResponse. */
    public abstract void parseDataToResponse(ResponseData responseData);

    /** The body to send; null sends a GET. */
    public RequestBody getRequestBody() {
        return null;
    }

    public ResponseListener<T> getSuccessListener() {
        return mSuccessListener;
    }

    @Override
    public void performRequest() {
        if (isCanceled()) {
            return;
        }
        Cache.Entry cached = mCache != null && getRequestBody() == null ? mCache.get(getKey()) : null;
        if (cached != null && !cached.isExpired()) {
            parseDataToResponse(new ResponseData(200, cached.data, cached.responseHeaders, true));
            deliver();
            if (!cached.refreshNeeded()) {
                return;
            }
        }
        while (!isCanceled()) {
            try {
                parseDataToResponse(mNetwork.performRequest(this));
                if (mCache != null && mResponse != null && mResponse.isSuccess() && mResponse.cacheEntry != null) {
                    mCache.put(getKey(), mResponse.cacheEntry);
                }
                deliver();
                return;
            } catch (RequestError error) {
                try {
                    mRetryPolicy.retry(this, error);
                } catch (RequestError last) {
                    mResponse = Response.error(last);
                    deliver();
                    return;
                }
            }
        }
    }

    private void deliver() {
        final Response<T> response = mResponse;
        post(new Runnable() {
            @Override
            public void run() {
                if (isCanceled() || response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    if (mSuccessListener != null) {
                        mSuccessListener.onResponse(response.result);
                    }
                } else if (mErrorListener != null) {
                    mErrorListener.onErrorResponse(response.error);
                }
            }
        });
    }

    void postProgress(final ProgressInfo info) {
        if (mProgressListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mProgressListener.onProgress(info);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        Handler handler = mRequestProcessor == null ? null : mRequestProcessor.getHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getKey() {
        return mUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public void setNetwork(Network network) {
        mNetwork = network;
    }

    @Override
    public void setRequestProcessor(RequestProcessor processor) {
        mRequestProcessor = processor;
    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + mPriority + " " + mUrl;
    }
}
