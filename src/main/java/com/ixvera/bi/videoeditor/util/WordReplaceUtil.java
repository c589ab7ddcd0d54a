package com.ixvera.bi.videoeditor.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * 把用户输入的文字写进特效 json: keys 里每项 {key, start_index, end_index, replace_value}
 * 指定 json 中名为 key 的字符串字段, 取输入文字的 [start_index, end_index) 段(两者相等时取全部),
 * 有 replace_value 时替换字段中的该占位文字, 否则整个字段改为该文字
 */
public class WordReplaceUtil {

    public static JsonElement replaceWords(String value, JsonElement json, JsonElement keys) {
        if (keys == null || !keys.isJsonArray()) {
            return json;
        }
        for (JsonElement item : keys.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject key = item.getAsJsonObject();
            String name = key.has("key") ? key.get("key").getAsString() : null;
            if (name == null) {
                continue;
            }
            int start = key.has("start_index") ? key.get("start_index").getAsInt() : 0;
            int end = key.has("end_index") ? key.get("end_index").getAsInt() : 0;
            String placeholder = key.has("replace_value") && !key.get("replace_value").isJsonNull()
                    ? key.get("replace_value").getAsString() : "";
            replaceIn(json, name, slice(value, start, end), placeholder);
        }
        return json;
    }

    public static JsonElement replace(String content, JsonElement json, JsonArray keys) {
        return replaceWords(content, json, keys);
    }

    private static String slice(String value, int start, int end) {
        if (end <= start) {
            return value;
        }
        int from = Math.min(Math.max(start, 0), value.length());
        int to = Math.min(end, value.length());
        return value.substring(from, to);
    }

    private static void replaceIn(JsonElement element, String name, String text, String placeholder) {
        if (element == null) {
            return;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                replaceIn(child, name, text, placeholder);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement child = entry.getValue();
                if (entry.getKey().equals(name) && child.isJsonPrimitive() && child.getAsJsonPrimitive().isString()) {
                    String old = child.getAsString();
                    entry.setValue(new JsonPrimitive(placeholder.isEmpty() ? text : old.replace(placeholder, text)));
                } else {
                    replaceIn(child, name, text, placeholder);
                }
            }
        }
    }
}
