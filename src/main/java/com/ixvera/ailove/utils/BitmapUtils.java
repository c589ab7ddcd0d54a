/*
 * Decodes image files and resources at reduced sizes, reads EXIF rotation and writes bitmaps out
 * as JPEG or a given format. Decoding follows two passes: a bounds-only decode fills outWidth and
 * outHeight, a sample factor is chosen from them, and a second decode loads the pixels at that
 * factor. compressAndSaveFile chains decodeSampledFile, rotateBitmap and a quality-80 JPEG write,
 * recycling intermediate bitmaps. Several methods catch errors and report them as null or false.
 */
package com.ixvera.ailove.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.dralavo.commonutil.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 缩放图片的大小
     */
    private static int calculateInSampleSize(
        BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000x3000 image against a 1280x720 request has halves 2000 and 1500. Factor 1
        // passes (1500>720, 2000>1280) and factor 2 fails (1000 is not above 1280), so 2 is
        // returned and the decode is 2000x1500. An image already within the request returns 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 创建按照像素长宽进行缩放的图片
     */
    public static Bitmap createScaledBitmapFromResource(int wPx, int hPx, int resId) {
        // The resource is decoded at full size and then stretched to exactly wPx by hPx, so the
        // aspect ratio is not kept.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContextUtils.getApplication().getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, wPx, hPx, true);
    }

    /**
     * Samples by width only. The factor rises by one while width/w is above both 720 and 1008
     * (720*1.4), so a 3000-pixel-wide image stops at w=3 (3000/3=1000). Any decode Throwable,
     * including out-of-memory, is caught and gives null.
     */
    public static Bitmap decodeScaledFile(String fullFileName, Bitmap.Config preferredConfig)  {
        // 1、先取出原始图片的尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullFileName, opts);
        LogUtil.log("图片原本大小W: " + opts.outWidth + "; H: " + opts.outHeight);
        // 2、如果图片过大就先缩放
        int w = 1;
        while (opts.outWidth / w > 720 && opts.outWidth / w > 720 * 1.4) {
            w++;
        }
        opts.inSampleSize = w;

        if (opts.inSampleSize < 1)
            opts.inSampleSize = 1;

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = preferredConfig;
        opts.inPurgeable = true;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(fullFileName, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the power-of-two factor from calculateInSampleSize. Nothing is caught here, so decode
     * errors reach the caller.
     */
    public static Bitmap decodeSampledFile(
        File fileToRead, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileToRead.toString(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileToRead.toString(), options);
    }

    /**
     * Converts the EXIF orientation tag into 90, 180 or 270 degrees. Normal, mirrored or unknown
     * orientations, and an unreadable file, all give 0.
     */
    public static final int readExifRotation(String path){
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns the destination path on success. It returns null when either path is empty or when
     * decoding or writing fails; a null decode makes compress throw, and the catch turns that into
     * null.
     */
    public static String compressImageToFile(String from, String to)
    {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to))
            return null;

        BitmapFactory.Options download_options = new BitmapFactory.Options();

        // 先取出原始图片的尺寸
        download_options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from, download_options);
        int w = 1;
        int biggerVal = download_options.outWidth > download_options.outHeight ? download_options.outWidth
            : download_options.outHeight;

        int finalRate = 1280;
        // 缩放图片
        while (biggerVal / w > finalRate && biggerVal / w > finalRate * 1.4) {
            w++;
        }
        download_options.inSampleSize = w;

        if (download_options.inSampleSize < 1) {
            download_options.inSampleSize = 1;
        }

        download_options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and no alpha, which suits the JPEG output.
        download_options.inPreferredConfig = Bitmap.Config.RGB_565;
        download_options.inPurgeable = true;

        Bitmap big_bitmap = null;
        try {
            big_bitmap = BitmapFactory.decodeFile(from, download_options);
            FileOutputStream fos = new FileOutputStream(to);
            try {
                big_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                fos.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return to;
    }

    /**
     * 旋转Bitmap
     * @param origin 要旋转的图片
     * @param angle 角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap origin, int angle) {
        if (origin == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * A null decode passes through rotateBitmap as null, so compress then throws and the method
     * returns false.
     */
    public static boolean compressAndSaveFile(String from, int rotation, String to){
        try{
            Bitmap bitmap = decodeSampledFile(new File(from), 1280, 720);
            Bitmap rotationBitmap = rotateBitmap(bitmap, rotation);
            // 不旋转时 createBitmap 可能直接返回原图, 此时不能回收
            if (rotationBitmap != bitmap) {
                bitmap.recycle();
            }
            bitmap = null;
            FileOutputStream fos = new FileOutputStream(to);
            try {
                rotationBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                fos.close();
            }
            LogUtil.log("图片压缩后大小W: " + rotationBitmap.getWidth() + "; H: " + rotationBitmap.getHeight());
            rotationBitmap.recycle(); rotationBitmap = null;
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns false without writing when bitmap is null, and also when opening, flushing or
     * closing the stream throws.
     */
    public static boolean saveBitmap(Bitmap bitmap, String to, int quality, Bitmap.CompressFormat compressFormat){
        if(bitmap != null){
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(to));
                bitmap.compress(compressFormat, quality, bos);
                bos.flush();
                bos.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * @param fullFileName bitmap的绝对地址
     * @return bitmap对象
     * @Description 主要用来解码bitmap的, 默认使用RGB_565的方式进行解码,
     * 通过这种方式获取的bitmap对象, 在使用内存去进行大图展示的时候谨慎使用,
     * 否则, 可能造成OOM
     */
    public static Bitmap decodeBitmap(String fullFileName) {
        return decodeScaledFile(fullFileName, Bitmap.Config.RGB_565);
    }
}
