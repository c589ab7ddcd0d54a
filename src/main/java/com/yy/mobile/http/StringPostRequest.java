/*
 * Holds a string body with a content type and charset and turns it into either an Apache
 * HttpEntity or an OkHttp RequestBody to send as a POST. Callers set the body, type and charset
 * through the setters before the request is processed. Otherwise the body is empty, the type is
 * application/octet-stream and the charset is utf-8.
 */
package com.yy.mobile.http;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * POST请求，POST的内容是json格式
 *
 */
public class StringPostRequest<T> extends AbstractUploadRequest {
    /**
     * JSON格式内容
     */
    protected String mJsonString = "";
    /**
     * 默认类型是application/octet-stream
     */
    protected String mContentType = "application/octet-stream";

    /**
     * 默认编码为utf-8
     */
    protected String mCharset = "utf-8";

    public static final String DEFAULT_CHARSET = "utf-8";
    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    public StringPostRequest(String url, RequestParam requestParam, ResponseListener responseListener,
                             ResponseErrorListener errorListener) {
        this(url, requestParam, responseListener, errorListener, null);
    }

    public StringPostRequest(String url, RequestParam requestParam, ResponseListener responseListener,
                             ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, requestParam, responseListener, errorListener, progressListener);
    }


    @Override
    public HttpEntity getPostEntity() {
        StringEntity entity = null;
        try {
            // The body is encoded with mCharset.
            // setContentEncoding only sets a header.
            entity = new StringEntity(mJsonString, mCharset);
            entity.setContentType(mContentType);
            entity.setContentEncoding(mCharset);
        } catch (UnsupportedCharsetException e) {
            HttpLog.e(e, "StringPostRequest create StringEntity error.");
        }

        return entity;
    }

    @Override
    public RequestBody getRequestBody() {
        // A non-empty Content-Type header on the request takes precedence over the setter value
        // and overwrites mContentType, so a later getPostEntity also uses it.
        if (getHeaders().get(HTTP.CONTENT_TYPE) != null && !getHeaders().get(HTTP.CONTENT_TYPE).toString().isEmpty()) {
            mContentType = getHeaders().get(HTTP.CONTENT_TYPE).toString();
        }
        // The charset is appended, e.g. "application/json;charset=utf-8", unless the content type
        // already names a charset, in which case that one is kept.
        String mediaType = mContentType.toLowerCase(Locale.US).contains("charset=") ? mContentType : mContentType + ";" + "charset=" + mCharset;
        // OkHttp encodes the string with the charset named in the media type.
        return RequestBody.create(MediaType.parse(mediaType), mJsonString);
    }

    /**
     * 设置Json数据
     */
    public void setString(String jsonStr) {
        // Replaces the whole body; nothing is appended.
        mJsonString = jsonStr;
    }

    /**
     * 设置数据类型
     */
    public void setContentType(String string) {
        mContentType = string;
    }

    /**
     * 设置编码
     */
    public void setCharset(String string) {
        mCharset = string;
    }
}
