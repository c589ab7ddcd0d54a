package com.ixvera.bi.videoeditor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;

import org.json.JSONArray;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 视频编辑库的 JSON 工具
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static Object fromJsonReader(Reader reader, Class<?> clazz) {
        return GSON.fromJson(reader, clazz);
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 每段视频在合成时间线上的 [开始, 结束] (毫秒), 如 [[0,3000],[3000,5000]]
     */
    public static String toSegmentTimes(List<VideoEffectConfig> videoList) {
        JSONArray segments = new JSONArray();
        for (VideoEffectConfig config : videoList) {
            JSONArray segment = new JSONArray();
            segment.put(config.beginTime);
            segment.put(config.beginTime + (config.endTime - config.startTime));
            segments.put(segment);
        }
        return segments.toString();
    }
}
