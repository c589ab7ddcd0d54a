package com.yy.mobile.http;

/**
 * Sends a request and reads its whole answer.
 */
public interface Network {
    ResponseData performRequest(Request<?> request) throws RequestError;
}
