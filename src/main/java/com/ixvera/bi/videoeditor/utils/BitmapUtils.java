/*
 * Reads image headers and rescales image files. getImageFormat and scaleImage both decode only the
 * bounds first and map the reported MIME type to a CompressFormat through getFormatFromMimeType.
 * scaleImage then either copies the source bytes unchanged or decodes a resized bitmap through
 * Glide and saves it with FileUtils2.saveBitmap. The four public scale methods fix the output
 * format and a quality of 98, and pass the path on as a file Uri. createSolidBitmap and cropBitmap
 * stand apart from that path.
 */
package com.ixvera.bi.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import logging.Logger;
import app.AppContext;
import tv.athena.util.common.ImageUtils;

public class BitmapUtils {

    /**
     * Returns a new ARGB_8888 bitmap of the given size, with every pixel set to color by drawing
     * through a Canvas.
     */
    public static Bitmap createSolidBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    /**
     * Returns null when the header decodes but the MIME type is missing or is not PNG, JPEG or
     * WEBP. It returns PNG only when opening or reading the file throws.
     */
    public static Bitmap.CompressFormat getImageFormat(String imagePath) {
        Uri imageUri = Uri.fromFile(new File(imagePath));
        BufferedInputStream stream = null;
        try {
            try {
                stream = new BufferedInputStream(AppContext.context.getContentResolver().openInputStream(imageUri));
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = true; // get dimension only
                BitmapFactory.decodeStream(stream, null, decodeOptions);
                String mimeType = decodeOptions.outMimeType;
                return getFormatFromMimeType(mimeType);
            } catch (Exception e) {
                Logger.errorWithThrowable("VeBitmapUtils", "getMimeType failed, ", e);
                return Bitmap.CompressFormat.PNG;
            }
        } finally {
            FileUtils2.closeQuietly(stream);
        }

    }

    /**
     * Matches on the MIME suffix, so image/jpeg gives JPEG, image/webp gives WEBP and image/gif
     * gives null; null or empty input also gives null.
     */
    public static Bitmap.CompressFormat getFormatFromMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        Bitmap.CompressFormat format;
        if (mimeType.endsWith("png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (mimeType.endsWith("webp")) {
            format = Bitmap.CompressFormat.WEBP;
        } else{
            format = null;
        }
        return format;
    }

    private static boolean scaleImage(
            Uri imageUri,
            String outputFilePath,
            int outputSize,
            boolean keepAspectRatio,
            Bitmap.CompressFormat outputFormat,
            int outputQuality) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(AppContext.context.getContentResolver().openInputStream(imageUri));
            // Marks the start with an unlimited read limit so that reset can rewind to byte zero
            // for the direct copy, after the bounds pass has consumed the header.
            inputStream.mark(Integer.MAX_VALUE);

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true; // get dimension only
            BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            int outImageWidth = decodeOptions.outWidth;
            int outImageHeight = decodeOptions.outHeight;
            String mimeType = decodeOptions.outMimeType;
            Bitmap.CompressFormat inputFormat = getFormatFromMimeType(mimeType);

            if (keepAspectRatio) {
                int expectWidth = outImageWidth;
                int expectHeight = outImageHeight;
                // Copies the file untouched when both sides already fit in outputSize, the format
                // already matches and at least one side is divisible by 16. A null inputFormat
                // never equals the JPEG or PNG the callers pass, so unknown types are always
                // re-encoded.
                if (outImageWidth <= outputSize && outImageHeight <= outputSize && inputFormat == outputFormat && (outImageWidth % 16 == 0 || outImageHeight % 16 == 0)) {
                    outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath));
                    inputStream.reset();
                    FileUtils2.copyStream(inputStream, outputStream);
                    return true;
                }
                while (expectWidth > outputSize || expectHeight > outputSize) {
                    // 图片太大了, 宽高同时减半直到不超过输出尺寸
                    expectWidth >>= 1; // 右移预算, 相当 expectWidth = expectWidth / 2
                    expectHeight >>= 1; // 右移预算, 相当 expectHeight = expectHeight / 2
                }
                // Example: 3000x1500 with outputSize 1000 halves to 750x375. The ratio is 2.0, so
                // width trims to 736 and height becomes 368. When height exceeds width only the
                // halving applies, and neither side is trimmed to a multiple of 16.
                float ratio = expectWidth * 1.0f / expectHeight;
                if (expectWidth >= expectHeight) {
                    expectWidth -= expectWidth % 16;
                    expectHeight = (int) (expectWidth / ratio);
                }

                outImageWidth = expectWidth;
                outImageHeight = expectHeight;
            } else {
                // Only width is checked here: a source at most outputSize wide and already in the
                // requested format is copied as is, whatever its height.
                if (outImageWidth <= outputSize && inputFormat == outputFormat) {
                    outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath));
                    inputStream.reset();
                    FileUtils2.copyStream(inputStream, outputStream);
                    return true;
                }
                if (outImageWidth > outputSize) {
                    // Scales height by the same factor that brings width to outputSize,
                    // truncating: 3000x2000 with outputSize 1000 gives ratio 3.0 and 1000x666.
                    float ratio = 1.0f * outImageWidth / outputSize;
                    outImageHeight = (int) (outImageHeight / ratio);
                    outImageWidth = outputSize;
                }
            }

            // Decodes the Uri through Glide at the computed size, skipping both the memory and
            // disk caches, and blocks on get until the bitmap is ready; the bitmap is recycled
            // right after saving.
            Bitmap bitmap = Glide.with(AppContext.context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(imageUri)
                    .submit(outImageWidth, outImageHeight)
                    .get();
            FileUtils2.saveBitmap(bitmap, outputFilePath, outputFormat, outputQuality);
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            Logger.warnFormat("VeBitmapUtils", "scaleImage failed, ", e);
            // Any failure, including a failed Glide load or save, returns false; both streams are
            // still closed in finally.
            return false;
        } finally {
            FileUtils2.closeQuietly(inputStream);
            FileUtils2.closeQuietly(outputStream);
        }
    }

    public static Bitmap cropBitmap(Bitmap image, float ratioW, float ratioH) {
        return ImageUtils.cropBitmap(image, ratioW, ratioH);
    }

    public static boolean scaleJpeg(String sourceFilePath, String outputFilePath, int outputSize) {
        // Quality 98 matters only for JPEG output, and only width is bounded because
        // keepAspectRatio is false.
        return scaleImage(Uri.fromFile(new File(sourceFilePath)), outputFilePath, outputSize, false, Bitmap.CompressFormat.JPEG, 98);
    }

    public static boolean scaleJpegWithOption(String sourceFilePath, String outputFilePath, int outputSize, boolean keepRatio) {
        return scaleImage(Uri.fromFile(new File(sourceFilePath)), outputFilePath, outputSize, keepRatio, Bitmap.CompressFormat.JPEG, 98);
    }

    public static boolean scalePng(String sourceFilePath, String outputFilePath, int outputSize) {
        // PNG is lossless, so the quality of 98 has no effect here.
        return scaleImage(Uri.fromFile(new File(sourceFilePath)), outputFilePath, outputSize, false, Bitmap.CompressFormat.PNG, 98);
    }

    public static boolean scalePngWithOption(String sourceFilePath, String outputFilePath, int outputSize, boolean keepRatio) {
        return scaleImage(Uri.fromFile(new File(sourceFilePath)), outputFilePath, outputSize, keepRatio, Bitmap.CompressFormat.PNG, 98);
    }


}
