/*
 * Builds one shared OkHttpClient with 60-second connect, write and read timeouts and optional
 * body-level logging, and holds it in a lazily created singleton.
 */
package com.ixvera.bi.retrofithttpclient.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitClient {
    private OkHttpClient client;

    /**
     * Holder idiom: the JVM creates INSTANCE only on the first getInstance() call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static boolean loggingEnabled;
    public RetrofitClient(){
//        使用拦截器记录Retrofit请求
        HttpLoggingInterceptor httpLoggingInterceptor = null;
        // The flag is read only here, so its value when the instance is built decides logging for
        // the client's whole lifetime.
        if(loggingEnabled){
            httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(httpLoggingInterceptor != null) {
            // As a network interceptor, the logger sees each request as it goes on the wire,
            // including redirects and retries.
            builder.addNetworkInterceptor(httpLoggingInterceptor);
        }
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        this.client = builder.build();
    }
}
