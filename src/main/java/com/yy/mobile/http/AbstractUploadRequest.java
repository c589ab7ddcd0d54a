package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

import okhttp3.RequestBody;

/**
 * A request that sends a body built from its parameters; the answer is read as a string.
 */
public abstract class AbstractUploadRequest<T> extends BaseRequest<T> {
    protected final RequestParam mRequestParam;

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener<T> responseListener,
                                 ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(null, url, responseListener, errorListener, progressListener);
        mRequestParam = requestParam;
    }

    /** The body as an Apache entity, for clients that send those. */
    public abstract HttpEntity getPostEntity();

    @Override
    public abstract RequestBody getRequestBody();

    @Override
    @SuppressWarnings("unchecked")
    public void parseDataToResponse(ResponseData data) {
        String responseString;
        try {
            responseString = new String(data.data, HttpHeaderParser.parseCharset(data.headers));
        } catch (UnsupportedEncodingException e) {
            responseString = new String(data.data);
        }
        mResponse = (Response<T>) Response.success(responseString, null);
    }
}
