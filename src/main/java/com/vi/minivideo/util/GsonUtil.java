/*
 * Thin wrappers that turn JSON into objects and back with one shared Gson instance from GsonUtils.
 */
package com.vi.minivideo.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vi.utils.GsonUtils;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;

public class GsonUtil {
    public static final Gson GSON = GsonUtils.GSON;

    /**
     * Catches only JsonSyntaxException: bad input is logged and becomes null, so callers of
     * fromJson must handle null, while fromJsonType lets the same exception propagate.
     */
    private static <T> T fromJsonSafely(Gson gson, String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            MLog.error(GsonUtil.class.getSimpleName(), e);
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJsonSafely(GSON, json, clazz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonWith(Gson gson, Object srcObj) {
        return gson.toJson(srcObj);
    }

    public static String toJson(Object srcObj) {
        return toJsonWith(GSON, srcObj);
    }
}
