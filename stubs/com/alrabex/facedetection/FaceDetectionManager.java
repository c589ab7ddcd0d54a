package com.alrabex.facedetection;

import android.content.Context;

/** Stand-in for the media SDK's camera face detection switch: no face model here, so it is off. */
public class FaceDetectionManager {
    private static FaceDetectionManager instance;

    public static synchronized FaceDetectionManager getInstance(Context context) {
        if (instance == null) instance = new FaceDetectionManager();
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }
}
