/*
 * Groups two string key constants in a nested interface marked @Keep so shrinkers retain it.
 */
package com.vi.minivideo.main.camera;

import androidx.annotation.Keep;

public class CameraConstant {
    @Keep
    public interface Keys {

        String MAIN_ACTIVITY_FROM_EXT = "main_activity_from_ext";
        String HASH_TAG = "hashTag";
    }
}
