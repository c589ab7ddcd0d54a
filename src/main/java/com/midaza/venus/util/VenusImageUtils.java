/*
 * Runs native Venus models on raw image buffers and turns their output into Android bitmaps, and
 * adds pixel helpers for building and applying masks. Each model method creates a handle from the
 * model paths, logs its id, applies the model into a VN_ImageData, converts the bytes, and
 * destroys the handle in a finally block, so it is freed on every path after creation. All model
 * methods except detectFaces throw when the id signals a creation failure. Segmentation output
 * becomes an opaque gray bitmap through maskToBitmap. toGrayscale and binarize write their result
 * into alpha, the channel applyMask erases with.
 */
package com.midaza.venus.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.bralevex.Venus;
import com.bralevex.vfly.VenusService;

import logging.Logger;

import org.jetbrains.annotations.NotNull;

public class VenusImageUtils {

    /**
     * Rewrites the bitmap in place as an alpha-only mask, with brightness taken as the plain
     * average of R, G and B. The bitmap must be mutable, or setPixels throws.
     */
    public static void toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        int[] pix = new int[width * height];
        bmpOriginal.getPixels(pix, 0, width, 0, 0, width, height);

        for (int i = 0; i < width * height; i++) {
            // Shifts bind tighter than &, so each channel is (p >> n) & 0xff; the pixel's own
            // alpha comes in through the AND below.
            int p = pix[i], r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
            int midColor = (r + g + b) / 3;
            // clears RGB and ANDs the alpha with the inverted brightness
            int bit24 = (255 - midColor) << 24;
            pix[i] = (pix[i] & bit24);
        }
        bmpOriginal.setPixels(pix, 0, width, 0, 0, width, height);

    }

    /**
     * Thresholds a mutable bitmap in place by average brightness. Pixels below the threshold
     * become 0, which is fully transparent black, so the result's alpha marks the foreground.
     */
    public static void binarize(Bitmap bmpOriginal, int thr, int foreColor) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        int[] pix = new int[width * height];
        bmpOriginal.getPixels(pix, 0, width, 0, 0, width, height);

        for (int i = 0; i < width * height; i++) {
            int p = pix[i];
            int r = p >> 16 & 0xff;
            int g = p >> 8 & 0xff;
            int b = p & 0xff;
            int midColor = (r + g + b) / 3;

            // The comparison is strict, e.g. with thr 128 an average of 128 gives 0 and 129 gives
            // foreColor.
            if (midColor > thr) {
                pix[i] = foreColor;
            } else {
                pix[i] = 0;
            }
        }
        bmpOriginal.setPixels(pix, 0, width, 0, 0, width, height);

    }

    /**
     * Reports its outcome as a VenusRes status rather than null: 0 with the scaled bitmap, -3 when
     * the model call fails, -5 when it yields no data, and -6 when anything inside the try throws.
     * Only a failed handle creation throws to the caller.
     */
    public static VenusService.VenusRes applyCartoon(Venus.VN_FaceFrameDataArr faces, String[] modelPath, int width,
                                                     int height, byte[] src) throws Exception {
        int venusId = Venus.createCartoonCpu(modelPath);
        if (venusId <= 0) {
            Logger.log("VenusUtils", "createCartoonCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applyCartoonCpu2(venusId, 5, 0, width, height, src, faces, outData, false, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    // The model's output size can differ from the input, so the RGBA result is
                    // stretched back to width x height without filtering.
                    Bitmap bitmap = ImageConverter.rgbaToBitmap(maskData, outData.width, outData.height);
                    Bitmap resultBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    // createScaledBitmap can return its source when no scaling is needed, and
                    // recycling it then would destroy the result; hence the identity check.
                    if (bitmap != resultBitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    return new VenusService.VenusRes(0, "success", resultBitmap);
                } else {
                    Logger.log("VenusUtils", "applyComicCpu2 failed. maskData is null");
                    return new VenusService.VenusRes(-5, "failed to get result");
                }
            } else {
                Logger.log("VenusUtils", "getCartoonBitmap: failed to apply comic");
                return new VenusService.VenusRes(-3, "failed to generate cartoon picture.");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithThrowable("VenusUtils", "getCartoonBitmap", e);
            return new VenusService.VenusRes(-6, "unknown exception");
        } finally {
            // Runs after every return and after the catch, so the handle is freed on the -6 path
            // too.
            Venus.destroyCartoon(venusId);
        }

    }

    /**
     * Unlike most sibling methods, only an id of -1 counts as a creation failure here. A model
     * error or empty output returns null. Exceptions from the apply call propagate only after the
     * finally block frees the handle.
     */
    public static Bitmap segmentAnimal(String[] modelPath, int width, int height, byte[] src) throws Exception {
        int venusId = Venus.createAnimalSegmentCpu(modelPath);
        if (venusId == -1) {
            Logger.log("VenusUtils", "createAnimalSegmentCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applyAnimalSegmentCpu(venusId, 5, 0, width, height, src, outData, false, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    return maskToBitmap(maskData, outData.width, outData.height);
                } else {
                    Logger.log("VenusUtils", "applyAnimalSegmentCpu failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applyAnimalSegmentCpu failed.");
                return null;
            }
        } finally {
            Venus.destroyAnimalSegmentCpu(venusId);
        }
    }

    /**
     * Returns an opaque gray mask at the model's output size, not at width x height. Unlike the
     * animal and sky calls, this apply call takes no boolean argument.
     */
    public static Bitmap segmentClothes(String[] modelPath, int width, int height, byte[] src) throws Exception {
        int venusId = Venus.createClothesSegmentCpu(modelPath);
        if (venusId <= 0) {
            Logger.log("VenusUtils", "createClothesSegmentCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applyClothesSegmentCpu(venusId, 5, 0, width, height, src, outData, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    return maskToBitmap(maskData, outData.width, outData.height);
                } else {
                    Logger.log("VenusUtils", "applyClothesSegmentCpu failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applyClothesSegmentCpu failed.");
                return null;
            }
        } finally {
            Venus.destroyClothesSegmentCpu(venusId);
        }
    }

    /**
     * 图像风格化
     */
    public static Bitmap applyComic(String[] modelPath, int width, int height, byte[] buffer) throws Exception {
        int venusId = Venus.createComicCpu(modelPath);
        if (venusId <= 0) {
            Logger.log("VenusUtils", "createComicCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applyComicCpu2(venusId, 5, 0, width, height, buffer, outData, false, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    // Decoded with rgbToBitmap rather than the rgbaToBitmap used by applyCartoon,
                    // then stretched to width x height. Failures return null, not a status.
                    Bitmap bitmap = ImageConverter.rgbToBitmap(maskData, outData.width, outData.height);
                    Bitmap resultBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    if (bitmap != resultBitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    return resultBitmap;
                } else {
                    Logger.log("VenusUtils", "applyComicCpu2 failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applyComicCpu2 failed.");
                return null;
            }
        } finally {
            Venus.destroyComic(venusId);
        }
    }

    /**
     * 人脸识别
     */
    public static void detectFaces(String[] modelPath, Venus.VN_FaceFrameDataArr faces, int img_w, int img_h, byte[] buffer) {
        // Clears the count first so callers testing faceCount > 0 see no face if the native calls
        // leave it unset.
        faces.faceCount = 0;
        // Results are written into the caller's faces object. This method returns nothing and
        // checks no return codes.
        int venusId = Venus.createFaceCpu(modelPath, 1);

        try {
            logVenusIdHint(venusId);
            Venus.applyFaceCpu2(venusId, 10, 0, img_w, img_h, buffer, faces);
            Venus.processFaceResult(faces, false, 1);
        } finally {
            // Freed in finally so an exception during detection still releases the handle.
            Venus.destroyFaceCpu(venusId);
        }
    }

    /**
     * 头发分割
     */
    public static Bitmap segmentHair(String[] modelPath, int width, int height, byte[] buffer) throws Exception {
        // Passed to the apply call below; the other model calls pass the same value 5 directly.
        final int quality = 5;


        int venusId = Venus.createHairSegmentCpu(modelPath);
        if (venusId <= 0) {
            Logger.log("VenusUtils", "createHairSegmentCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applyHairSegmentCpu(venusId, quality, 0, width, height, buffer, outData, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    // The mask keeps the model's output size; a caller that needs the input size
                    // must scale it.
                    return maskToBitmap(maskData, outData.width, outData.height);
                } else {
                    Logger.log("VenusUtils", "applyHairSegmentCpu failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applyHairSegmentCpu failed.");
                return null;
            }
        } finally {
            Venus.destroyHairSegmentCpu(venusId);
        }
    }


    /**
     * 人头分割
     */
    public static Bitmap segmentHead(String[] modelPath, int width, int height, byte[] buffer) throws Exception {
        final int quality = 5;

        // Any id of 0 or below throws; a model failure or missing data returns null instead.
        int venusId = Venus.createHeadSegmentCpu(modelPath);
        if (venusId <= 0) {
            Logger.log("VenusUtils", "createHeadSegmentCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applyHeadSegmentCpu(venusId, quality, 0, width, height, buffer, outData, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    return maskToBitmap(maskData, outData.width, outData.height);
                } else {
                    Logger.log("VenusUtils", "applyHeadSegmentCpu failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applyHeadSegmentCpu failed.");
                return null;
            }
        } finally {
            Venus.destroyHeadSegmentCpu(venusId);
        }
    }

    /**
     * 通用人像分割
     */
    public static Bitmap segmentGeneral(String[] modelPath, int widht, int height, byte[] buffer) throws Exception {
        final int quality = 5;
        int venusId = Venus.createSegmentV2Cpu(modelPath);

        // As in segmentAnimal, only -1 counts as a creation failure.
        if (venusId == -1) {
            Logger.log("VenusUtils", "createSegmentV2Cpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applySegmentV2Cpu(venusId, quality, 0, widht, height, buffer, outData, 0);
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    return maskToBitmap(maskData, outData.width, outData.height);
                } else {
                    Logger.log("VenusUtils", "applySegmentV2Cpu failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applySegmentV2Cpu failed.");
                return null;
            }
        } finally {
            Venus.destroySegmentV2Cpu(venusId);
        }
    }

    /**
     * 天空分割
     */
    public static Bitmap segmentSky(String[] modelPath, int widht, int height, byte[] buffer) throws Exception {

        final int quality = 5;
        int venusId = Venus.createSkySegmentCpu(modelPath);
        if (venusId <= 0) {
            Logger.log("VenusUtils", "createSkySegmentCpu failed!");
            throw new Exception("create venusId failed!");
        }

        logVenusIdHint(venusId);

        try {
            Venus.VN_ImageData outData = new Venus.VN_ImageData();
            int applyRet = Venus.applySkySegmentCpu(venusId, quality, 0, widht, height, buffer, outData, 0);

            // A nonzero return from the model means failure and yields null, as does a missing
            // data array.
            if (applyRet == 0) {
                byte[] maskData = outData.data;
                if (maskData != null) {
                    return maskToBitmap(maskData, outData.width, outData.height);
                } else {
                    Logger.log("VenusUtils", "applySkySegmentCpu failed. maskData is null");
                    return null;
                }
            } else {
                Logger.log("VenusUtils", "applySkySegmentCpu failed.");
                return null;
            }
        } finally {
            Venus.destroySkySegmentCpu(venusId);
        }
    }

    /**
     * Returns a new ARGB_8888 copy of srcBitmap with the masked pixels erased; neither input is
     * changed or recycled. DST_OUT scales the drawn source by one minus the mask's alpha, so only
     * the alpha counts: an opaque mask pixel clears, a transparent one keeps, and alpha 0x7F keeps
     * about half. The mask is stretched to the source's size.
     */
    @NotNull
    public static Bitmap applyMask(Bitmap srcBitmap, Bitmap maskBitmap) {
        Bitmap inputBitmap = srcBitmap;
        Bitmap bitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        return bitmap;
    }

    /**
     * Expands one unsigned byte per pixel, row by row at index i * width + j, into an opaque gray
     * ARGB bitmap, so maskData must hold at least width * height bytes. Every pixel has alpha 255,
     * so applyMask on this output alone would clear the whole image.
     */
    public static Bitmap maskToBitmap(byte[] maskData, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = maskData[i * width + j];
                // Java bytes are signed, and adding 256 restores the 0 to 255 value, e.g. -1
                // becomes 255 and -128 becomes 128.
                if (color < 0) {
                    color = 256 + color;
                }
                int redColorValue = Color.argb(255, color, color, color);
                bitmap.setPixel(j, i, redColorValue);
            }
        }
        return bitmap;
    }

    /**
     * Called after each handle is created and logged at error level; as the message says, an id
     * that keeps rising across calls points to handles not being released.
     */
    private static void logVenusIdHint(final int venusId) {
        Logger.errorFormat("VenusUtils", "venusId=%d, 如果没有持续增长，则表示没有内存泄露问题", venusId);
    }
}
