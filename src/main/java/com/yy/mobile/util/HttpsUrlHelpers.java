package com.yy.mobile.util;

/**
 * Turns image download urls into their https form.
 */
public class HttpsUrlHelpers {

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    public static String translateToValidHttpsImDownUrl(String url) {
        if (url != null && url.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
            return HTTPS + url.substring(HTTP.length());
        }
        return url;
    }
}
