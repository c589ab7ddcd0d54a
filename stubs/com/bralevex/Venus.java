package com.bralevex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native Venus face and segmentation library (com.bralevex.Venus). A model
 * handle (> 0) is given when its model files exist, else -1. No model runs here: the results are
 * a plain computation on the input image, so that the project's code runs on them. A segmenter's
 * mask (one byte a pixel, 255 or 0) holds the pixels that differ from the picture's top-left
 * border pixel; the face detector finds one face, the box around those pixels (its four corners
 * as the points, all as fractions of the picture), or none when every pixel is like the border.
 * Cartoon and comic report failure (-1) with no output.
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

    /** Whether pixel i differs from pixel 0 (the border): bytes a pixel from the size, RGB(A) or the Y plane. */
    private static boolean differs(byte[] image, int width, int height, int i) {
        int bpp = Math.max(1, image.length / (width * height));
        int d = 0;
        for (int c = 0; c < Math.min(bpp, 3); c++) {
            d += Math.abs((image[i * bpp + c] & 0xff) - (image[c] & 0xff));
        }
        return d > 48;
    }

    private static synchronized int mask(int handle, int width, int height, byte[] image, VN_ImageData out) {
        if (!handles.contains(handle)) return -1;
        out.width = width;
        out.height = height;
        out.data = new byte[width * height];
        for (int i = 0; i < width * height; i++) {
            out.data[i] = differs(image, width, height, i) ? (byte) 255 : 0;
        }
        return 0;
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

    /** One face around the pixels unlike the border, or none. 0 when the handle is live, else -1. */
    public static synchronized int applyFaceCpu2(int handle, int format, int rotation, int width, int height,
                                                 byte[] image, VN_FaceFrameDataArr faces) {
        faces.faceCount = 0;
        faces.faceItemArr = new VN_FaceFrameData[0];
        if (!handles.contains(handle)) return -1;
        int left = width, top = height, right = -1, bottom = -1;
        for (int i = 0; i < width * height; i++) {
            if (differs(image, width, height, i)) {
                left = Math.min(left, i % width);
                right = Math.max(right, i % width);
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width);
            }
        }
        if (right >= 0) {
            VN_FaceFrameData face = new VN_FaceFrameData();
            float l = left / (float) width, t = top / (float) height, r = (right + 1) / (float) width, b = (bottom + 1) / (float) height;
            face.faceRect = new float[]{l, t, r, b};
            face.facePoints = new float[]{l, t, r, t, r, b, l, b};
            face.faceScore = 1f;
            faces.faceCount = 1;
            faces.faceItemArr = new VN_FaceFrameData[]{face};
        }
        return 0;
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
        return mask(handle, width, height, image, out);
    }

    public static int applyClothesSegmentCpu(int handle, int format, int rotation, int width, int height, byte[] image,
                                             VN_ImageData out, int flags) {
        return mask(handle, width, height, image, out);
    }

    public static int applyHairSegmentCpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                          VN_ImageData out, int flags) {
        return mask(handle, width, height, image, out);
    }

    public static int applyHeadSegmentCpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                          VN_ImageData out, int flags) {
        return mask(handle, width, height, image, out);
    }

    public static int applySegmentV2Cpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                        VN_ImageData out, int flags) {
        return mask(handle, width, height, image, out);
    }

    public static int applySkySegmentCpu(int handle, int quality, int rotation, int width, int height, byte[] image,
                                         VN_ImageData out, int flags) {
        return mask(handle, width, height, image, out);
    }
}
