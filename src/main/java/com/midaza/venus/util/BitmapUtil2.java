package com.midaza.venus.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Pixel copies of a bitmap for the Venus models: RGBA bytes, or NV21 (YUV 4:2:0) bytes.
 */
public class BitmapUtil2 {

    /** The bitmap's pixels as RGBA bytes (4 a pixel, row by row); any config is drawn as ARGB_8888. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(argb.getByteCount());
        argb.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /** The bitmap as NV21: the Y plane, then V/U pairs for each 2x2 block. */
    public static byte[] bitmapToYuv(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * w + i] = (byte) Math.max(0, Math.min(255, y));
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, v));
                    yuv[uv++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return yuv;
    }
}
