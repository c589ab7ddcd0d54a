package com.vi.baseapi.http;

/**
 * A server reply's result code and message.
 */
public interface IHttpResult {

    int getCode();

    String getMsg();
}
