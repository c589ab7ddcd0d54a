package com.ixvera.ailove.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File names, extensions and query parameters of URLs and paths, and the picture kinds they name.
 */
public class UrlStringUtils {

    /** The path without its query or fragment. */
    private static String stripQuery(String url) {
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /** The last path segment, e.g. "a.jpg" for "http://h/p/a.jpg?x=1". */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String path = stripQuery(url);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name without its extension. */
    public static String getBaseName(String url) {
        String name = getFileName(url);
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension with its dot, e.g. ".jpg", or defaultValue when the name has none. */
    public static String getExtension(String url, String defaultValue) {
        String name = getFileName(url);
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : defaultValue;
    }

    public static String getExtension(String url) {
        return getExtension(url, "");
    }

    /** A file name made from the whole URL (its MD5 in hex), the same for the same URL. */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }

    public static String getFileKey(String url) {
        return toFileName(url);
    }

    public static String getImageFileName(String key) {
        return key + ".jpg";
    }

    public static boolean isGif(String path) {
        return ".gif".equalsIgnoreCase(getExtension(path));
    }

    public static boolean isGifUrl(String url) {
        return isGif(url);
    }

    public static boolean isAnimatedImage(String path) {
        return isGif(path) || ".webp".equalsIgnoreCase(getExtension(path));
    }

    /** A GIF keeps its frames only when it is not re-encoded. */
    public static boolean isNoCompressNeeded(String path) {
        return isGif(path);
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /** The query parameters of a URL, decoded; empty when it has none. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        int h = query.indexOf('#');
        if (h >= 0) {
            query = query.substring(0, h);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseParams(url);
    }

    public static Map<String, String> parseQueryParams(String url) {
        return parseParams(url);
    }
}
