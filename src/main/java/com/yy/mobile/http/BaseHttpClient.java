package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The process-wide Apache http client, whose params carry the proxy settings.
 */
public class BaseHttpClient {
    private static HttpClient sHttpClient;

    @SuppressWarnings("deprecation")
    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new DefaultHttpClient();
        }
        return sHttpClient;
    }
}
