package com.yy.mobile.http;

import java.util.Map;

import org.apache.http.HttpEntity;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A multipart/form-data POST, one part per parameter.
 */
public class MultipartPostRequest<T> extends AbstractUploadRequest<T> {

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener<T> responseListener,
                                ResponseErrorListener errorListener) {
        this(url, requestParam, responseListener, errorListener, null);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener<T> responseListener,
                                ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, requestParam, responseListener, errorListener, progressListener);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener<T> responseListener,
                                ResponseErrorListener errorListener, ProgressListener progressListener,
                                RetryPolicy retryPolicy) {
        this(url, requestParam, responseListener, errorListener, progressListener);
        if (retryPolicy != null) {
            setRetryPolicy(retryPolicy);
        }
    }

    @Override
    public HttpEntity getPostEntity() {
        return null;
    }

    @Override
    public RequestBody getRequestBody() {
        if (mRequestParam.getUrlParams().entrySet().isEmpty()) {
            return RequestBody.create(null, new byte[0]);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : mRequestParam.getUrlParams().entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
