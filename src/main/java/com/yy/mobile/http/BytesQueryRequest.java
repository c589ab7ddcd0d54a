/*
 * Turns a raw network response into a success result holding the unparsed body bytes, with cache
 * metadata built by HttpHeaderParser from the response, this request's cache controller and the
 * request itself.
 */
package com.yy.mobile.http;

/**
 * 请求
 * 
 */
public class BytesQueryRequest extends BaseRequest {
    public static class BytesWrapper {
        public byte[] data;
    }
    @Override
    public void parseDataToResponse(ResponseData responseData) {
        HttpLog.v(getClass().getName() + " parse network response");
        BytesWrapper wrapper = new BytesWrapper();
        // The array reference is stored as is, so the wrapper and responseData share one array
        // rather than holding copies.
        wrapper.data = responseData.data;
        mResponse = Response.success(
                wrapper,
                HttpHeaderParser.parseCacheHeaders(
                        responseData,
                        mCacheController,
                        this));
    }

    public BytesQueryRequest(Cache cacheController, String url,
            ResponseListener successListener,
            ResponseErrorListener mErrorListener, ProgressListener progressListener) {
        super(cacheController, url, successListener, mErrorListener, progressListener);
    }
}
