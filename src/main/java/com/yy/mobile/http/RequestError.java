package com.yy.mobile.http;

/**
 * Why a request failed; responseData holds the server's answer when there was one.
 */
public class RequestError extends Exception {
    public final ResponseData responseData;

    public RequestError(String message) {
        super(message);
        responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        responseData = null;
    }

    public RequestError(ResponseData responseData) {
        super("HTTP status " + responseData.statusCode);
        this.responseData = responseData;
    }
}
