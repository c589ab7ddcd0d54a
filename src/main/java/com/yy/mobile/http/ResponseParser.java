package com.yy.mobile.http;

/**
 * Turns a raw response into the result the caller wants.
 */
public interface ResponseParser<T, R> {
    R parse(T response) throws Exception;
}
