/*
 * Immutable beat record read from a beat-config JSON list. It holds a timestamp and a quality
 * value, and MusicBeatConfig looks it up by time.
 */
package com.vi.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BeatInfo {
    public final int time;
    public final float quality;

    public BeatInfo(int time, float quality) {
        this.time = time;
        this.quality = quality;
    }
}
