package com.alrabex.toolbox.camera.utils;

import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;

import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.toolbox.camera.core.CameraFacingInfo;

import java.nio.ByteBuffer;
import java.util.List;

/** Stand-in for the media SDK's camera helpers: size choice, orientation and frame copies. */
public class CameraUtils {

    /** Whether the camera at that index may be used: a non-negative index of a device that reports a facing. */
    public static boolean isCameraSupported(CameraCharacteristics characteristics, int cameraIndex) {
        return cameraIndex >= 0 && characteristics.get(CameraCharacteristics.LENS_FACING) != null;
    }

    /** Degrees to rotate the preview for the display rotation (0..3); -1 when unknown. */
    public static int calculateDisplayOrientation(int displayRotation, CameraFacingInfo info) {
        if (displayRotation < 0 || displayRotation > 3) return -1;
        int degrees = displayRotation * 90;
        if (info.isFrontFacing()) {
            return (360 - (info.sensorOrientation + degrees) % 360) % 360;
        }
        return (info.sensorOrientation - degrees + 360) % 360;
    }

    private static boolean portrait(int displayRotation) {
        return displayRotation == 0 || displayRotation == 2;
    }

    /**
     * The size nearest the wanted one (sizes are landscape; a portrait display swaps the wanted
     * size): an exact aspect match (within tolerance) of at least the wanted area first, else the
     * nearest aspect.
     */
    public static CameraDataUtils.CameraSize chooseOptimalSize(int displayRotation, int width, int height, double tolerance,
                                                               List<CameraDataUtils.CameraSize> sizes,
                                                               CameraDataUtils.CameraResolutionMode mode) {
        return chooseSizeByResolution(displayRotation, width, height, sizes, tolerance, false);
    }

    public static CameraDataUtils.CameraSize chooseSizeByResolution(int displayRotation, int width, int height,
                                                                    List<CameraDataUtils.CameraSize> sizes, double tolerance,
                                                                    boolean largest) {
        if (sizes == null || sizes.isEmpty()) return new CameraDataUtils.CameraSize(0, 0);
        int w = portrait(displayRotation) ? Math.max(width, height) : width;
        int h = portrait(displayRotation) ? Math.min(width, height) : height;
        double ratio = h == 0 ? 0 : (double) w / h;
        CameraDataUtils.CameraSize best = null;
        for (CameraDataUtils.CameraSize s : sizes) {
            if (Math.abs((double) s.width / s.height - ratio) > tolerance) continue;
            if (best == null || Math.abs(s.width * s.height - w * h) < Math.abs(best.width * best.height - w * h)) best = s;
        }
        if (best == null) {
            for (CameraDataUtils.CameraSize s : sizes) {
                if (best == null || Math.abs((double) s.width / s.height - ratio)
                        < Math.abs((double) best.width / best.height - ratio)) best = s;
            }
        }
        return best;
    }

    /** Level 0 is the largest size, each level the next smaller (sizes sorted by area). */
    public static CameraDataUtils.CameraSize chooseSizeByLevel(List<CameraDataUtils.CameraSize> sizes, int level, double tolerance) {
        if (sizes == null || sizes.isEmpty()) return new CameraDataUtils.CameraSize(0, 0);
        List<CameraDataUtils.CameraSize> sorted = new java.util.ArrayList<>(sizes);
        java.util.Collections.sort(sorted, (a, b) -> b.width * b.height - a.width * a.height);
        return sorted.get(Math.max(0, Math.min(level, sorted.size() - 1)));
    }

    /** Copies a YUV_420_888 image into NV21 (or Y plus every other U/V) bytes, reusing the buffer when big enough. */
    public static byte[] imageToBytes(Image image, byte[] buffer, CameraDataUtils.CameraDataFormat format) {
        int w = image.getWidth();
        int h = image.getHeight();
        int size = w * h * 3 / 2;
        byte[] out = buffer != null && buffer.length >= size ? buffer : new byte[size];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        for (int row = 0; row < h; row++) {
            y.position(row * rowStride);
            y.get(out, row * w, w);
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        int o = w * h;
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                int i = row * uvRowStride + col * uvPixelStride;
                out[o++] = v.get(i);
                out[o++] = u.get(i);
            }
        }
        return out;
    }
}
