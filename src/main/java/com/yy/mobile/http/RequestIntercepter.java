package com.yy.mobile.http;

/**
 * Sees each request before it is sent; returning false drops it.
 */
public interface RequestIntercepter {
    boolean onIntercept(Request req);
}
