package com.vi.minivideo.utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to cover width x height, keeping its aspect ratio, and cuts the middle out.
 */
public class BitmapCropper {

    public static Bitmap crop(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int scaledWidth = Math.max(width, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }
}
