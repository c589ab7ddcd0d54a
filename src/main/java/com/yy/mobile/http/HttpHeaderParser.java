package com.yy.mobile.http;

import java.util.Locale;
import java.util.Map;

/**
 * Reads the charset and the cache lifetime out of response headers.
 */
public class HttpHeaderParser {
    private static final String DEFAULT_CHARSET = "UTF-8";

    /** The charset named by Content-Type, else UTF-8. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * The cache entry of a response: its lifetime from Cache-Control max-age (none with no-cache
     * or no-store), then adjusted by the request's controller; null when it is not to be cached.
     */
    public static Cache.Entry parseCacheHeaders(ResponseData response, CacheController controller, Request request) {
        long now = System.currentTimeMillis();
        long maxAge = 0;
        boolean noCache = false;
        String cacheControl = header(response.headers, "Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.toLowerCase(Locale.US).split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    noCache = true;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = header(response.headers, "ETag");
        entry.serverDate = now;
        entry.ttl = noCache ? 0 : now + maxAge * 1000;
        entry.softTtl = entry.ttl;
        entry.responseHeaders = response.headers;
        if (controller != null) {
            controller.control(entry);
        }
        return entry.ttl > now ? entry : null;
    }

    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey())) {
                return header.getValue();
            }
        }
        return null;
    }
}
