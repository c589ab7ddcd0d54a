/*
 * PCM strength sample read from a beat-config JSON list. @SerializedName maps the snake_case keys
 * strength_ratio and smooth_strength_ratio, while time and strength match their field names.
 * MusicBeatConfig searches these by time.
 */
package com.vi.minivideo.main.camera.record.game.http;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PcmInfo {
    public final int time;
    public final float strength;
    @SerializedName("strength_ratio")
    public final float strengthRatio;
    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;

    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio) {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }
}
