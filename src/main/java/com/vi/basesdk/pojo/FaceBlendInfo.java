/*
 * Serializable data whose dataAvailable is true only when effect and mark_pic are non-null and
 * non-empty and landmark holds at least one entry.
 */
package com.vi.basesdk.pojo;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class FaceBlendInfo implements Serializable {

    public String effect;

    public List<String> landmark;

    public String mark_pic;


    public boolean dataAvailable() {
        if (!TextUtils.isEmpty(effect) && !TextUtils.isEmpty(mark_pic) && landmark != null && landmark.size() > 0) {
            return true;
        }
        return false;
    }
}
