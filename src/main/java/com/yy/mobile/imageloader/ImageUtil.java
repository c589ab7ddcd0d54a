package com.yy.mobile.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.util.YYImageUtils;

/**
 * Decodes images no larger than the config allows, sampling down large ones.
 */
public class ImageUtil {

    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, ImageConfig config) {
        int sample = 1;
        int maxSide = config.getMaxSide();
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config.getBitmapConfig();
        return opts;
    }

    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        return opts;
    }

    public static Bitmap decodeSampledBitmapFile(String path, ImageConfig config) {
        BitmapFactory.Options bounds = bounds();
        BitmapFactory.decodeFile(path, bounds);
        return BitmapFactory.decodeFile(path, sampled(bounds, config));
    }

    /** As above; with fixOrientation the bitmap is turned upright by the photo's EXIF rotation. */
    public static Bitmap decodeSampledBitmapFile(String path, ImageConfig config, boolean fixOrientation) {
        Bitmap bitmap = decodeSampledBitmapFile(path, config);
        if (bitmap != null && fixOrientation) {
            bitmap = YYImageUtils.rotate(bitmap, YYImageUtils.getCameraPhotoOrientation(path));
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resId, ImageConfig config) {
        BitmapFactory.Options bounds = bounds();
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        return BitmapFactory.decodeResource(context.getResources(), resId, sampled(bounds, config));
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] bytes, ImageConfig config) {
        BitmapFactory.Options bounds = bounds();
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, sampled(bounds, config));
    }
}
