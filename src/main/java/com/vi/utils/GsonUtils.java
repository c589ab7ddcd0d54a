/*
 * Shared Gson instance with HTML escaping disabled, so characters such as < and = are written as
 * is, plus wrappers that parse and serialize with it.
 */
package com.vi.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.util.log.MLog;

public class GsonUtils {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static <T> T fromJsonSafe(Gson gson, String json, Class<T> clzz) {
        // Malformed JSON is logged and yields null instead of throwing; other exceptions from
        // fromJson still propagate.
        try {
            return gson.fromJson(json, clzz);
        } catch (JsonSyntaxException error) {
            MLog.error("GsonUtil", error);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clzz) {
        return fromJsonSafe(GSON, json, clzz);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    public static String toJsonDefault(Object src) {
        return toJson(GSON, src);
    }
}
