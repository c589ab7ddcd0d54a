/*
 * init stores the client and builds one CacheWupRequest, which it shares with a new
 * WupNetObservable. Each call to init replaces all three static fields.
 */
package com.vi.network.wup;

import okhttp3.OkHttpClient;

/**
 * 初始化请求
 */
public class WupInitializer {

    private static OkHttpClient client;

    private static CacheWupRequest cacheRequest;

    private static WupNetObservable requestHandler;

    public static void init(OkHttpClient client) {
        WupInitializer.client = client;
        cacheRequest = new CacheWupRequest();
        requestHandler = new WupNetObservable(client, cacheRequest);

    }
}
