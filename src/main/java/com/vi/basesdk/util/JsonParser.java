package com.vi.basesdk.util;

import com.google.gson.Gson;

/**
 * Gson conversions of the draft's JSON fields.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    /** The object that the JSON text describes; null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
