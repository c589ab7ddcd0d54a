/*
 * Uses the request pipeline to shrink the cache: isCanceled calls shrink on mCache, posts a
 * success callback with a placeholder Object through the processor's handler and returns true,
 * repeating this on every call.
 */
package com.yy.mobile.http;

public class CacheShrinkRequest extends BaseRequest<Object> {

    @Override
    public void parseDataToResponse(ResponseData responseData) {  }

    @Override
    public boolean isCanceled() {
        mCache.shrink();
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getSuccessListener() != null)
                    getSuccessListener().onResponse(new Object());
            }
        });
        return true;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    public CacheShrinkRequest(Cache mCache,
            ResponseListener successListener,
            ResponseErrorListener mErrorListener) {
        // No URL is passed, since the work happens locally in isCanceled.
        super(mCache, null, successListener, mErrorListener);
    }

}
