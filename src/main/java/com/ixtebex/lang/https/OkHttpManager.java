/*
 * Builds an OkHttp client builder from WupMaster's shared client. It adds the HttpsConfig hostname
 * verifier and SSL socket factory, sets fixed timeouts and, in debug mode only, adds a logging
 * interceptor that writes to BoxLog. The single instance is created when the nested holder class
 * is first initialized.
 */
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
        // newBuilder starts from the source client's settings, so the changes below do not alter
        // WupMaster's own client.
        client = src.newBuilder();
        client.hostnameVerifier(HttpsConfig.hostnameVerifier);
        client.sslSocketFactory(HttpsConfig.sslSocketFactory());
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.writeTimeout(60, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);

        HttpLoggingInterceptor interceptor = null;
        if (Flags.isDebugMode()) {
            interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(final String message) {
                    BoxLog.debug("OkHttpLogging", message);
                }
            });
            // BODY level logs request and response lines, headers and full bodies.
            interceptor.level(HttpLoggingInterceptor.Level.BODY);
        }

        if (Flags.isDebugMode() && interceptor != null) {
            client.addInterceptor(interceptor);
        }
    }

    private static class SingletonHolder {
        private static OkHttpManager instance = new OkHttpManager();
    }

}
