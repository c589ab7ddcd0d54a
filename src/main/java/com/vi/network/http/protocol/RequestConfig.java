/*
 * Per-request options: whether responses are an envelope, and the cache key.
 */
package com.vi.network.http.protocol;

/**
 * 请求配置
 */
public class RequestConfig {

    public boolean wrapResponse = true;

    //缓存键
    public String cacheKey;
}
