/*
 * Holds one process-wide OkHttpClient with 60-second connect, read and write timeouts, returned by
 * every getInstance call.
 */
package com.dralavo.storage.downloader.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientManager {

    private OkHttpClient client;

    public HttpClientManager() {

        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();


    }


    /**
     * The JVM initializes this nested class only on first access, so the instance is created once,
     * lazily, without explicit locking.
     */
    private static class InstanceHolder {
        private static final HttpClientManager instance = new HttpClientManager();
    }


    public static HttpClientManager getInstance() {
        return InstanceHolder.instance;
    }


    public OkHttpClient getClient() {
        return client;
    }

}
