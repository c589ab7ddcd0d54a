package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson conversions to and from JSON.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** The elements of a JSON array as objects of the class; empty for anything but an array. */
    public static <T> List<T> parseJsonList(JsonElement array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(GSON.fromJson(e, clazz));
            }
        }
        return list;
    }
}
