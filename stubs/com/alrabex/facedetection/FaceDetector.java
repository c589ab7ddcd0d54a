package com.alrabex.facedetection;

import android.content.Context;

import face.FaceResult;

/**
 * Stand-in for the media SDK's picture face detector (one per process). No face model runs here:
 * every detection finds no face.
 */
public class FaceDetector {
    private static FaceDetector instance;
    private FaceResult result;

    public static synchronized FaceDetector getInstance(Context context) {
        if (instance == null) instance = new FaceDetector();
        return instance;
    }

    public synchronized void detect(byte[] rgba, int width, int height, boolean isImage, int rotation, boolean mirror) {
        result = new FaceResult();
        result.faceCount = 0;
        result.facePoints = new float[0][];
    }

    public synchronized FaceResult getResult() {
        return result;
    }
}
