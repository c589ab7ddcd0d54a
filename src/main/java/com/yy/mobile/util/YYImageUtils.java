package com.yy.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.exifinterface.media.ExifInterface;

import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap sizing, clipping and EXIF orientation.
 */
public class YYImageUtils {

    /** The image's bounds, empty when the file is no image. */
    public static Rect decodeBmpSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new Rect(0, 0, Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
    }

    public static boolean isImage(String path) {
        return decodeBmpSize(path).width() > 0;
    }

    /** The clockwise rotation recorded by the camera: 0, 90, 180 or 270. */
    public static int getCameraPhotoOrientation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The part of the bitmap inside rect, clamped to the bitmap. */
    public static Bitmap createClipBitmap(Bitmap bitmap, Rect rect) {
        Rect r = new Rect(rect);
        if (bitmap == null || !r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /**
     * Rewrites the photo upright, at most as large as the config allows (when resize is set), as
     * a JPEG of the given quality. False when it cannot be read or written.
     */
    public static boolean fixPictureOrientation(String path, boolean resize, ImageConfig config, int quality) {
        int degrees = getCameraPhotoOrientation(path);
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(path,
                resize ? config : new ImageConfig(ImageConfig.ImagePrecision.Full, ImageConfig.ImageTransparency.ARGB_8888));
        if (bitmap == null) {
            return false;
        }
        bitmap = rotate(bitmap, degrees);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
