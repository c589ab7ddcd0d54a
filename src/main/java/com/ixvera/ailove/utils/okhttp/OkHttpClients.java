/*
 * Keeps two lazily built, process-wide OkHttpClient instances derived from WupMaster's client: a
 * plain one and one that stamps device and user headers on every request. Both use 60-second
 * timeouts, RetryInterceptor, OkHttp's connection-failure retry, the shared DNS provider and a
 * dispatcher capped at 10 concurrent requests. In debug mode both also log full bodies. Each
 * getter uses double-checked locking on the OkHttpClient.class monitor over its own static
 * volatile field.
 */
package com.ixvera.ailove.utils.okhttp;

import app.Flags;

import com.ixtebex.lang.utils.BoxLog;
import com.ixtebex.lang.wup.WupMaster;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DeviceInfo;
import app.dns.OkHttpDnsProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

public class OkHttpClients {
    private static volatile OkHttpClient client;
    private static volatile OkHttpClient headerClient;
    private static final OkHttpClients instance = new OkHttpClients();

    /**
     * Builds the plain client once on the first call; later calls return the cached instance.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClient.class) {
                if (client == null) {
                    HttpLoggingInterceptor interceptor = null;
                    if (Flags.isDebugMode()) {
                        interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                // Logs at error level through BoxLog, unlike the header client,
                                // which logs through Logger.
                                BoxLog.error("OkHttpLogging", message);
                            }
                        });
                        interceptor.level(HttpLoggingInterceptor.Level.BODY);
                    }

                    OkHttpClient.Builder builder = WupMaster.getClient().newBuilder();
                    builder.connectTimeout(60L, TimeUnit.SECONDS);
                    builder.readTimeout(60L, TimeUnit.SECONDS);
                    builder.writeTimeout(60L, TimeUnit.SECONDS);

                    // Logging is added before RetryInterceptor, so it is the outer application
                    // interceptor. It logs the original request and only the final response after
                    // retries, not each retried attempt.
                    if (Flags.isDebugMode() && interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                    builder.addInterceptor(new RetryInterceptor());
                    // This is OkHttp's transport-level retry for connection failures;
                    // RetryInterceptor separately retries responses that arrive but are not
                    // successful.
                    builder.retryOnConnectionFailure(true);
                    builder.dns(OkHttpDnsProvider.INSTANCE.getDns());
                    
                    client = builder.build();
                    // Because newBuilder() shares WupMaster's dispatcher, this limit of 10 also
                    // applies to that client and to the header client.
                    client.dispatcher().setMaxRequests(10);
                }
            }
        }
        return client;
    }

    private OkHttpClients() {
        // Private constructor to enforce singleton
    }

    /**
     * Sink for the header client's logging interceptor, routed through Logger.log under the
     * "OkHttpLogging" tag.
     */
    private static void logMessage(String message) {
        Logger.log("OkHttpLogging", message);
    }

    /**
     * Builds the header-stamping client once on the first call. It locks the same monitor as
     * getClient, so the two first builds never run at the same time.
     */
    public static OkHttpClient getHeaderClient() {
        if (headerClient == null) {
            synchronized (OkHttpClient.class) {
                if (headerClient == null) {
                    OkHttpClient.Builder builder = WupMaster.getClient().newBuilder();
                    builder.connectTimeout(60L, TimeUnit.SECONDS);
                    builder.readTimeout(60L, TimeUnit.SECONDS);
                    builder.writeTimeout(60L, TimeUnit.SECONDS);
                    // Order matters: RetryInterceptor wraps HeaderInterceptor, which wraps
                    // logging. Each retry re-enters HeaderInterceptor with the original request,
                    // so headers are added fresh per attempt and not piled up. The logger also
                    // sees every attempt with its headers.
                    builder.addInterceptor(new RetryInterceptor());
                    builder.retryOnConnectionFailure(true);
                    builder.addInterceptor(new HeaderInterceptor());
                    builder.dns(OkHttpDnsProvider.INSTANCE.getDns());

                    if (Flags.isDebugMode()) {
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> logMessage(message));
                        interceptor.level(HttpLoggingInterceptor.Level.BODY);
                        builder.addInterceptor(interceptor);
                    }

                    headerClient = builder.build();
                    headerClient.dispatcher().setMaxRequests(10);
                }
            }
        }
        return headerClient;
    }

    /**
     * Adds device and app identification headers, plus the user id when a profile is loaded.
     * addHeader appends, so a request that already carries one of these names ends up with two
     * values.
     */
    private static class HeaderInterceptor implements Interceptor {
        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("User-Agent", CommonUtils.getUserAgent());
            builder.addHeader("Dw-Ua", CommonUtils.getVersionInfo());
            builder.addHeader("Dw-Hd", CommonUtils.getHdidValue());
            // Dw-Hd and dw-deviceid carry the same value from getHdidValue().
            builder.addHeader("dw-deviceid", CommonUtils.getHdidValue());
            builder.addHeader("Dw-ODI", DeviceInfo.getDeviceSignature());
            
            // Dw-Uid is sent only when a user profile and its tId are present; otherwise the
            // request goes out without it.
            if (UserModel.getUserProfile() != null && UserModel.getUserProfile().tId != null) {
                builder.addHeader("Dw-Uid", String.valueOf(UserModel.getUserProfile().tId.lUid));
            }
            
            return chain.proceed(builder.build());
        }
    }
}
