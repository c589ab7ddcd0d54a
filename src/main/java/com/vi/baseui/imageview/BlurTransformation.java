package com.vi.baseui.imageview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs an image for Glide: a box blur of the given radius (three passes, close to a Gaussian),
 * on a copy scaled down to a quarter so that large radii stay cheap.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.vi.baseui.imageview.BlurTransformation";
    private static final int SAMPLING = 4;
    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / SAMPLING);
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, w, h, r, 1, w);
            blurLine(pixels, h, w, r, w, 1);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** Box-blurs count runs of len pixels, step apart within a run and stride apart between runs. */
    private static void blurLine(int[] px, int len, int count, int r, int step, int stride) {
        int[] line = new int[len];
        for (int c = 0; c < count; c++) {
            int base = c * stride;
            for (int i = 0; i < len; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int p = line[k];
                    a += p >>> 24;
                    rr += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                px[base + i * step] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
