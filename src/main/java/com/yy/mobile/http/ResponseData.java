package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

/**
 * A raw answer: status, body bytes and headers, from the network or the cache.
 */
public class ResponseData {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }
}
