package com.ixtebex.lang.https;

import com.ixtebex.lang.utils.BoxLog;
import com.ixtebex.lang.wup.WupMaster;

import java.util.concurrent.TimeUnit;

import app.Flags;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpManager {

    private final OkHttpClient.Builder client;

    private OkHttpManager() {
        OkHttpClient src = WupMaster.getClient();
        client = src.w();
        client.O(HttpsConfig.hostnameVerifier);
        client.m0(HttpsConfig.sslSocketFactory());
        client.e(30, TimeUnit.SECONDS);
        client.S(60, TimeUnit.SECONDS);
        client.o0(60, TimeUnit.SECONDS);

        HttpLoggingInterceptor interceptor = null;
        if (Flags.isDebugMode()) {
            interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(final String message) {
                    BoxLog.debug("OkHttpLogging", message);
                }
            });
            interceptor.d(HttpLoggingInterceptor.Level.BODY);
        }

        if (Flags.isDebugMode() && interceptor != null) {
            client.a(interceptor);
        }
    }

    private static class SingletonHolder {
        private static OkHttpManager instance = new OkHttpManager();
    }

}
