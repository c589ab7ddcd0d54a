package com.yy.mobile.http.httpsparser;

/**
 * Switches a url between the http and https schemes; other urls are returned as they are.
 */
public class HttpsParser {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    public static String convertToHttp(String url) {
        if (url != null && url.regionMatches(true, 0, HTTPS, 0, HTTPS.length())) {
            return HTTP + url.substring(HTTPS.length());
        }
        return url;
    }

    public static String convertToHttps(String url) {
        if (url != null && url.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
            return HTTPS + url.substring(HTTP.length());
        }
        return url;
    }
}
