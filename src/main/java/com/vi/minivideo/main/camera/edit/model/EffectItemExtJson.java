/*
 * Parses an effect item's extension JSON into two settings: alpha and dependOnDevice.
 * parseExtenJson returns null for a null or empty string, so callers must check the result before
 * reading either value.
 */
package com.vi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;

/**
 * json format:
 * {
 * "dependOnDevice":1
 * }
 */
@DontProguardClass
public class EffectItemExtJson {
    /**
     * Equals the alpha default, so an alpha missing from the JSON compares equal to this marker.
     */
    public static final float INVALID_VALUE_F = -1;
    private float alpha = -1;
    /**
     * 0 means the effect does not depend on the device model and 1 means it does; it stays 0 when
     * the JSON omits it.
     */
    public int dependOnDevice = 0;//0--不依赖机型，1--依赖机型

    /**
     * Null or empty input returns null rather than an object with defaults.
     */
    public static EffectItemExtJson parseExtenJson(String extenJson) {
        if (!TextUtils.isEmpty(extenJson)) {
            return GsonUtil.fromJson(extenJson, EffectItemExtJson.class);
        }
        return null;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
