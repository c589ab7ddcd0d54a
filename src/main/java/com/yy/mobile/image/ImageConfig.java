package com.yy.mobile.image;

import android.graphics.Bitmap;

/**
 * How large a decoded image may be (its precision) and which pixel format it uses.
 */
public class ImageConfig {

    public enum ImagePrecision {
        /** The image at its own size. */
        Full(Integer.MAX_VALUE),
        Big(1280),
        Middle(800);

        final int maxSide;

        ImagePrecision(int maxSide) {
            this.maxSide = maxSide;
        }
    }

    public enum ImageTransparency {
        ARGB_8888(Bitmap.Config.ARGB_8888),
        RGB_565(Bitmap.Config.RGB_565);

        final Bitmap.Config config;

        ImageTransparency(Bitmap.Config config) {
            this.config = config;
        }
    }

    private final ImagePrecision mPrecision;
    private final ImageTransparency mTransparency;

    public ImageConfig(ImagePrecision precision, ImageTransparency transparency) {
        mPrecision = precision;
        mTransparency = transparency;
    }

    public static ImageConfig defaultImageConfig() {
        return new ImageConfig(ImagePrecision.Middle, ImageTransparency.ARGB_8888);
    }

    /** The longest side a decoded image may have, in pixels. */
    public int getMaxSide() {
        return mPrecision.maxSide;
    }

    public Bitmap.Config getBitmapConfig() {
        return mTransparency.config;
    }
}
