/*
 * Builds an X509TrustManager whose client and server checks return without inspecting the
 * certificate chain, so any presented certificate passes those checks. Each call returns a new
 * anonymous instance.
 */
package com.ixvera.ailove.utils.https;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustAllManagers {
    public static X509TrustManager createTrustAllManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // Trust all clients
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // Trust all servers
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Returns an empty array rather than null, because the X509TrustManager contract
                // expects a non-null array.
                return new X509Certificate[0];
            }
        };
    }
}
