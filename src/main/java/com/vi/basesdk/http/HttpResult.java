/*
 * Generic response envelope holding a numeric code, a message and a payload, where code 0 means
 * success.
 */
package com.vi.basesdk.http;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vi.baseapi.http.IHttpResult;

/**
 * Kept from shrinking so that JSON field names still match these fields after minification.
 */
@Keep
public class HttpResult<T> implements IHttpResult {

    public int code;
    public String message;
    public T data;

    public String msg;

    public HttpResult() {
    }

    /**
     * Fills both message and msg with the same text, so getMsg returns it either way.
     */
    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.msg = message;
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        // Prefers msg and falls back to message when msg is null or empty, covering responses that
        // fill only one of the two.
        if (TextUtils.isEmpty(msg)) return message;
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "code = " + code + ", message = " + message;
    }
}
