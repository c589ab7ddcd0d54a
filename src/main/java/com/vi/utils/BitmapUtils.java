/*
 * Detects image formats and scales images under a size limit, writing JPEG or PNG files. Both
 * public scale methods turn a path into a file Uri and call scaleAndSave. scaleAndSave reads only
 * the header for size and MIME type. It then either streams the original bytes to the output or
 * decodes a resized bitmap through Glide and saves it with the requested format and quality.
 * Streams are opened through the application context's content resolver and closed in finally
 * blocks.
 */
package com.vi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.vi.basesdk.util.FileUtil3;
import com.yy.mobile.config.BasicConfig;
import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * 得到图片的格式
     */
    public static Bitmap.CompressFormat detectImageFormat(String imagePath) {
        File imgFile = new File(imagePath);
        Uri originalUri = Uri.fromFile(imgFile);

        BufferedInputStream inputStream = null;

        // 检测图片格式
        try {
            inputStream = new BufferedInputStream(
                    BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(originalUri));

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode reads the header to fill outMimeType without allocating pixels.
            BitmapFactory.decodeStream(inputStream, null, options);

            // Can return null when the MIME type is empty or is not png, jpg, jpeg or webp; the
            // PNG fallback below is reached only when the file can't be opened.
            Bitmap.CompressFormat inputFormat = mimeToCompressFormat(options.outMimeType);
            return inputFormat;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            MediaTypeUtil.closeQuietly(inputStream);
        }

        return Bitmap.CompressFormat.PNG;
    }

    /**
     * Matches on the end of the MIME type, so "image/png" gives PNG and "image/jpeg" gives JPEG;
     * null, empty or any other type gives null.
     */
    public static Bitmap.CompressFormat mimeToCompressFormat(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        if (mimeType.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (mimeType.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }

        return null;
    }

    /**
     * Scales the image at the given Uri down to {@code longResolution} and saves it to {@code outPath};
     * copies it unchanged when no scaling or format change is needed.
     *
     * <code>true</code> on success, <code>false</code> on failure.
     */
    private static boolean scaleAndSave(Uri originalUri, String outPath, int longResolution, boolean alignTo16,
                                        Bitmap.CompressFormat format, int quality) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outStream = null;

        try {
            inputStream = new BufferedInputStream(
                    BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(originalUri));
            // The two copy-unchanged branches reset() to this mark to send the original bytes from
            // the start after the header has been read; the mark holds for all that the decoder reads.
            inputStream.mark(Integer.MAX_VALUE);

            int originalWidth, originalHeight;

            // First, figure out the input's width & height and format.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            originalWidth = options.outWidth;
            originalHeight = options.outHeight;
            // A null inputFormat (unknown type) never equals the requested format, so such images
            // are always re-encoded.
            Bitmap.CompressFormat inputFormat = mimeToCompressFormat(options.outMimeType);

            int scaledWidth = originalWidth;
            int scaledHeight = originalHeight;

            // Both public callers pass false, so calls from them take only the else branch.
            if (alignTo16) {
                // 对齐到16的倍数
                if (originalWidth <= longResolution && originalHeight <= longResolution
                        && inputFormat == format
                        && (originalWidth % 16 == 0 || originalHeight % 16 == 0)) {

                    // no need to scale
                    outStream = new BufferedOutputStream(new FileOutputStream(new File(outPath)));
                    inputStream.reset();

                    FileUtil3.copyStream(inputStream, outStream);
                    return true;
                }

                // Determine how much to scale down the image
                while (scaledWidth > longResolution || scaledHeight > longResolution) {
                    // Halves both sides until each fits: 5000x3000 with a limit of 1280 becomes
                    // 2500x1500 and then 1250x750.
                    scaledWidth >>= 1;
                    scaledHeight >>= 1;
                }

                float ratio = (1.0f * scaledWidth) / scaledHeight;
                // Only landscape or square results are aligned: the width is rounded down to a
                // multiple of 16 and the height is recomputed from the ratio, so 1250x750 becomes
                // 1248x748. Portrait results keep their halved size.
                if (scaledWidth >= scaledHeight) {
                    scaledWidth = scaledWidth - (scaledWidth % 16);
                    scaledHeight = (int) (scaledWidth / ratio);
                }

            } else {
                // Determine how much to scale down the image
                if (originalWidth <= longResolution && inputFormat == format) {
                    // no need to scale
                    outStream = new BufferedOutputStream(new FileOutputStream(new File(outPath)));
                    inputStream.reset();

                    FileUtil3.copyStream(inputStream, outStream);
                    return true;

                } else if (originalWidth > longResolution) {
                    // The width is clamped to the limit and the height is scaled by the same
                    // factor, so 4000x3000 with a limit of 1000 gives 1000x750. Only the width is
                    // compared here, so a tall, narrow image keeps its full height.
                    scaledHeight = (int) (originalHeight / ((float) originalWidth / longResolution));
                    scaledWidth = longResolution;

                } else {
                    // The width already fits but the format differs, so the image is re-encoded at
                    // its original size.
                    scaledWidth = originalWidth;
                    scaledHeight = originalHeight;
                }
            }

            // Decodes again from the Uri at the computed size, bypassing Glide's memory and disk
            // caches. get() blocks until the bitmap is ready, and Glide rejects this call on the
            // main thread, so callers need a worker thread.
            final Bitmap outBitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(originalUri)
                    .submit(scaledWidth, scaledHeight)
                    .get();

            FileUtil3.saveBitmap(outBitmap, outPath, format, quality);
            outBitmap.recycle();

        } catch (Exception e) {
            // Any failure in the copy, decode or save is logged and reported as false rather than
            // thrown.
            Logger.warn("BitmapUtils","scale error : " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            FileUtil3.closeQuietly(inputStream);
            FileUtil3.closeQuietly(outStream);
        }

        return true;
    }

    /**
     * 等比例压缩 输出jpeg文件
     */
    public static boolean scaleToJpeg(String inputFile, String outputFile, int longResolution) {
        // Uses quality 98. The file is copied byte for byte when its width already fits and it is
        // already JPEG.
        File originalFile = new File(inputFile);
        Uri originalUri = Uri.fromFile(originalFile);

        // 压缩
        return scaleAndSave(originalUri, outputFile, longResolution, false,
                Bitmap.CompressFormat.JPEG, 98);
    }

    /**
     * Same flow as scaleToJpeg but targets PNG, so a PNG input whose width fits is copied
     * unchanged.
     */
    public static boolean scaleToPng(String inputFile, String outputFile, int longResolution) {
        File originalFile = new File(inputFile);
        Uri originalUri = Uri.fromFile(originalFile);

        // 压缩
        return scaleAndSave(originalUri, outputFile, longResolution, false,
                Bitmap.CompressFormat.PNG, 98);
    }
}
