/*
 * Gives the app one shared OkHttpClient derived from WupMaster's client, using TLS backed by the
 * platform's default trust store, fixed timeouts, the shared DNS provider and, in debug mode,
 * body-level logging. The nested holder class creates the single SslOkHttpClient on first use, and
 * its constructor only configures a builder. getClient() turns that builder into an OkHttpClient
 * once and caches it in a static volatile field. Callers therefore go getInstance() and then
 * getClient().
 */
package com.ixvera.ailove.utils.https;

import app.Flags;

import com.ixtebex.lang.wup.WupMaster;
import com.dralavo.commonutil.util.LogUtil;
import app.dns.OkHttpDnsProvider;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class SslOkHttpClient {
    /**
     * Static and volatile so the double-checked locking in getClient publishes a fully built
     * client to every thread.
     */
    private static volatile OkHttpClient client;
    /**
     * Holds the configuration from the constructor until getClient builds from it.
     */
    private final OkHttpClient.Builder builder;

    private SslOkHttpClient() {
        // OkHttp's newBuilder() copies the base client's settings and shares its dispatcher, so
        // the setMaxRequests(10) call in getClient changes the dispatcher WupMaster's client uses
        // as well.
        builder = WupMaster.getClient().newBuilder();

        // 配置 SSL
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // Keeps the last X509TrustManager found; if there is none, trustManager stays null and
            // the guard below leaves the inherited SSL settings in place.
            for (TrustManager candidate : trustManagerFactory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) candidate;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same trust managers back both the SSLContext and the trust manager passed to
            // OkHttp, which needs the two to agree; null key managers means no client certificate
            // is offered.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            
            if (trustManager != null && sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // Connect gives up after 30 s, while writes and reads each allow 60 s.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.dns(OkHttpDnsProvider.INSTANCE.getDns());

        HttpLoggingInterceptor loggingInterceptor = null;
        if (Flags.isDebugMode()) {
            loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.log("OkHttpLogging", message);
                }
            });
            // BODY level logs headers and full bodies of every request and response through
            // LogUtil under the "OkHttpLogging" tag.
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        }

        // The interceptor is non-null only when debug mode was on above, so this adds logging in
        // debug builds only.
        if (Flags.isDebugMode() && loggingInterceptor != null) {
            builder.addInterceptor(loggingInterceptor);
        }
    }

    /**
     * Builds the client on the first call only, with double-checked locking on WupMaster.class;
     * later calls return the cached instance. If builder were null, this would return null.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            synchronized (WupMaster.class) {
                if (client == null) {
                    if (builder != null) {
                        client = builder.build();
                        // Caps concurrent in-flight requests on the dispatcher at 10, down from
                        // OkHttp's default of 64, without changing the per-host limit.
                        client.dispatcher().setMaxRequests(10);
                    }
                }
            }
        }

        return client;
    }

    /**
     * The first call triggers the holder's class initialization, which the JVM runs once and
     * thread-safely, so construction happens lazily without explicit locking.
     */
    public static SslOkHttpClient getInstance() {
        return SslOkMasterHolder.getInstance();
    }

    private static class SslOkMasterHolder {
        private static SslOkHttpClient instance;
        static {
            try {
                android.util.Log.d("SSLOkMasterHolder", "开始加载 SSLOkMasterHolder");
                instance = new SslOkHttpClient();
                android.util.Log.d("SSLOkMasterHolder", "SSLOkMasterHolder 加载成功");
            } catch (Exception e) {
                android.util.Log.e("SSLOkMasterHolder", "SSLOkMasterHolder 初始化失败", e);
                // If construction fails, the holder class stays uninitialized and any later
                // getInstance() call fails with NoClassDefFoundError instead of retrying.
                throw new ExceptionInInitializerError(e);
            }
        }

        static SslOkHttpClient getInstance() {
            return instance;
        }
    }
}
