/*
 * Serializable map from an area-and-effect pair to a result image file path. Each pair is stored
 * under a text key built from the two flag values.
 */
package com.ixvera.ailove.biz.faceclip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 图数据类
 */
public class ResultPathInfo implements Serializable {
    private final Map<String, String> pathMap;

    public ResultPathInfo() {
        this.pathMap = new HashMap<>();
    }

    @NonNull
    private String buildKey(AreaFlag area, EffectFlag effect) {
        // For example, FACE with GRAY gives "area/1/effect/1"; a combined area value of 3 gives a
        // separate key from 1 or 2.
        return String.format(Locale.ENGLISH, "area/%d/effect/%d", area.getValue(), effect.getValue());
    }

    @Nullable
    public String getFilePath(AreaFlag area, EffectFlag effect) {
        String key = buildKey(area, effect);
        // Null is returned when no path was stored for the pair.
        return pathMap.containsKey(key) ? pathMap.get(key) : null;
    }
    public void appendFilePath(AreaFlag area, EffectFlag effect, @NonNull String filePath) {
        // Appending the same pair again replaces the earlier path.
        pathMap.put(buildKey(area, effect), filePath);
    }
}
