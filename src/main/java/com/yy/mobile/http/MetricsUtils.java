package com.yy.mobile.http;

/**
 * Helpers for the request metrics.
 */
public class MetricsUtils {

    /** The url without its query and fragment, so that requests of one resource count together. */
    public static String getUrlPrefix(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
