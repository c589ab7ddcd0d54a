package com.yy.mobile.http;

/**
 * Told why a request failed.
 */
public interface ResponseErrorListener {
    void onErrorResponse(RequestError error);
}
