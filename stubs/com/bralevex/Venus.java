package com.bralevex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native Venus face and segmentation library (com.bralevex.Venus). A model
 * handle (> 0) is given when its model files exist, else -1. No model engine runs here: the face
 * detector finds no face, and the segmenters, cartoon and comic report failure (-1) with no
 * output.
 */
public class Venus {
    private static final Set<Integer> handles = new HashSet<>();
    private static int lastHandle = 0;

    public static class VN_ImageData {
        public byte[] data;
        public int width;
        public int height;
        public int format;
    }

    public static class VN_FaceFrameData {
        public float[] faceRect;
        public float[] facePoints;
        public float faceScore;
    }

    public static class VN_FaceFrameDataArr {
        public int faceCount;
        public VN_FaceFrameData[] faceItemArr;
    }

    private static synchronized int create(String[] modelPaths) {
        if (modelPaths == null || modelPaths.length == 0) return -1;
        for (String path : modelPaths) {
            if (path == null || !new File(path).exists()) return -1;
        }
        handles.add(++lastHandle);
        return lastHandle;
    }

    private static synchronized void destroy(int handle) {
        handles.remove(handle);
    }

    private static synchronized int segment(int handle, VN_ImageData out) {
        return -1;
    }

    public static int createFaceCpu(String[] modelPaths, int maxFaces) { return create(modelPaths); }

    public static int createCartoonCpu(String[] modelPaths) { return create(modelPaths); }

    public static int createComicCpu(String[] modelPaths) { return create(modelPaths); }

    public static int createAnimalSegmentCpu(String[] modelPaths) { return create(modelPaths); }

    public static int createClothesSegmentCpu(String[] modelPaths) { return create(modelPaths); }

    public static int createHairSegmentCpu(String[] modelPaths) { return create(modelPaths); }

    public static int createHeadSegmentCpu(String[] modelPaths) { return create(modelPaths); }

    public static int createSegmentV2Cpu(String[] modelPaths) { return create(modelPaths); }

    public static int createSkySegmentCpu(String[] modelPaths) { return create(modelPaths); }

    public static void destroyFaceCpu(int handle) { destroy(handle); }

    public static void destroyCartoon(int handle) { destroy(handle); }

    public static void destroyComic(int handle) { destroy(handle); }

    public static void destroyAnimalSegmentCpu(int handle) { destroy(handle); }

    public static void destroyClothesSegmentCpu(int handle) { destroy(handle); }

    public static void destroyHairSegmentCpu(int handle) { destroy(handle); }

    public static void destroyHeadSegmentCpu(int handle) { destroy(handle); }

    public static void destroySegmentV2Cpu(int handle) { destroy(handle); }

    public static void destroySkySegmentCpu(int handle) { destroy(handle); }

    /** Finds no face: faceCount 0 and an empty face list. 0 when the handle is live, else -1. */
    public static synchronized int applyFaceCpu2(int handle, int format, int rotation, int width, int height,
                                                 byte[] image, VN_FaceFrameDataArr faces) {
        faces.faceCount = 0;
        faces.faceItemArr = new VN_FaceFrameData[0];
        return handles.contains(handle) ? 0 : -1;
    }

    public static void processFaceResult(VN_FaceFrameDataArr faces, boolean mirror, int rotation) {
    }

    public static int applyCartoonCpu2(int handle, int format, int rotation, int width, int height, byte[] image,
                                       VN_FaceFrameDataArr faces, VN_ImageData out, boolean async, int flags) {
        return segment(handle, out);
    }

    public static int applyComicCpu2(int handle, int format, int rotation, int width, int height, byte[] image,
                                     VN_ImageData out, boolean async, int flags) {
        return segment(handle, out);
    }

    public static int applyAnimalSegmentCpu(int handle, int format, int rotation, int width, int height, byte[] image,
                                            VN_ImageData out, boolean async, int flags) {
        return segment(handle, out);
    }

    public static int applyClothesSegmentCpu(int handle, int format, int rotation, int width, int height, byte[] image,
                                             VN_ImageData out, int flags) {
        return segment(handle, out);
    }

    public static int applyHairSegmentCpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                          VN_ImageData out, int flags) {
        return segment(handle, out);
    }

    public static int applyHeadSegmentCpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                          VN_ImageData out, int flags) {
        return segment(handle, out);
    }

    public static int applySegmentV2Cpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                        VN_ImageData out, int flags) {
        return segment(handle, out);
    }

    public static int applySkySegmentCpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                         VN_ImageData out, int flags) {
        return segment(handle, out);
    }
}
