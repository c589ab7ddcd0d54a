package com.yy.mobile.http;

/**
 * Told the parsed result of a request that succeeded.
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
