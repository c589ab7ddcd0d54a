/*
 * Turns a GET response into a String result: the body bytes are decoded with the charset named in
 * the response headers, then wrapped with cache metadata built from those headers.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

public class StringQueryRequest<T> extends BaseRequest {
    public StringQueryRequest(Cache cache, String url, ResponseListener responseListener,
                              ResponseErrorListener errorListener) {
        super(cache, url, responseListener, errorListener);
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        HttpLog.v(getClass().getName() + " parse network response");
        String responseString;
        try {
            responseString = new String(data.data, HttpHeaderParser.parseCharset(data.headers));
        } catch (UnsupportedEncodingException e) {
            // When the header names an unsupported charset, the platform default charset is used
            // instead.
            responseString = new String(data.data);
        }
        // The cache metadata comes from parseCacheHeaders, which also receives this request's
        // cache controller.
        mResponse = Response.success(responseString, HttpHeaderParser.parseCacheHeaders(data, mCacheController, this));
    }
}
