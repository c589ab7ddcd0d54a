package com.yy.mobile.http;

import java.util.Map;

import org.apache.http.HttpEntity;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A form POST of the parameters.
 */
public class PostRequest<T> extends AbstractUploadRequest<T> {

    public PostRequest(String url, RequestParam requestParam, ResponseListener<T> responseListener,
                       ResponseErrorListener errorListener) {
        super(url, requestParam, responseListener, errorListener, null);
    }

    @Override
    public HttpEntity getPostEntity() {
        return null;
    }

    @Override
    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        if (mRequestParam != null) {
            for (Map.Entry<String, String> param : mRequestParam.getUrlParams().entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
