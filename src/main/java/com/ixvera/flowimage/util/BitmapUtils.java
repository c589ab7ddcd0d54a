/*
 * Loads an image named by a Uri and redraws it into a new bitmap of exactly the requested width
 * and height, alongside small bitmap helpers. decodeScaledBitmap picks the source by scheme:
 * android.resource URIs go through resolveResourceId, file URIs are read from disk, and every
 * other scheme is opened as an asset path. File and asset sources are first measured with a
 * bounds-only decode to choose a sample size, and each source is then scaled to cover the target
 * and centred, so overflow is cropped. resourceToUri builds the URI form that resolveResourceId
 * parses, binarize maps pixels to two or three grey levels, and decodeBitmap fixes the config to
 * ARGB_8888.
 */
package com.ixvera.flowimage.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Bitmap decode helper
 */
public class BitmapUtils {

    /**
     * 按照指定宽和高缩放bitmap，并且返回Bitmap类型数据
     * @param context
     * @param uri
     * @param targetWidth
     * @param targetHeight
     * @param config
     * @return
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int targetWidth, int targetHeight, Bitmap.Config config) {
        // Holds the returned bitmap; it stays null for a null uri and for any source that cannot
        // be found, opened or decoded.
        Bitmap n;
        if (uri == null) {
            return null;
        } else {
            Bitmap bt = null;
            String scheme = uri.getScheme();
            if ("android.resource".equals(scheme)) {
                // -1 marks a failed lookup, because resolveResourceId never returns 0 and throws
                // instead; on failure the method returns null.
                int resId = -1;
                try {
                    //  返回resource的id
                    resId = resolveResourceId(context, uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if(resId != -1){
                    //  可以获取Bitmap
                    Bitmap originalBitmap  = BitmapFactory.decodeResource(context.getResources(), resId);

                    if(originalBitmap != null){
                        //  获取ture size
                        float sx = (float) originalBitmap.getWidth();
                        float sy = (float) originalBitmap.getHeight();
                        // Cover scale: the larger of the two target/source ratios, so both sides
                        // fill the target. For a 400x200 source and a 100x100 target, 100/400=0.25
                        // and 100/200=0.5, so the scale is 0.5 and the image becomes 200x100.
                        float scale = (float) targetWidth / sx > (float) targetHeight / sy ? (float) targetWidth / sx : (float) targetHeight / sy;
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale,scale);
                        // Centres the scaled image. In the 400x200 example the x offset is
                        // (100-200)/2=-50 and y is 0, so the middle 100 columns are kept and the
                        // rest fall outside the canvas.
                        matrix.postTranslate((targetWidth - sx * scale) / 2.0F,(targetHeight - sy * scale) / 2.0F);
                        bt = Bitmap.createBitmap(targetWidth, targetHeight, config);
                        Canvas canvas = new Canvas(bt);
                        // Clears no paint flags and sets 3, that is ANTI_ALIAS_FLAG plus
                        // FILTER_BITMAP_FLAG, so the scaled draw is smoothed instead of
                        // nearest-neighbour.
                        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,3);
                        canvas.setDrawFilter(paintFlagsDrawFilter);

                        //  对Bitmap进行操作
                        canvas.drawBitmap(originalBitmap,matrix,null);
                        // The decoded source is only an intermediate and is recycled once drawn;
                        // the equals check keeps the returned bitmap from being recycled.
                        if(!originalBitmap.isRecycled() && bt != null && !originalBitmap.equals(bt)){
                            originalBitmap.recycle();
                        }
                    }
                }
            } else if ("file".equals(scheme)) {
                //  文件形式打开bitmap
                String filePath = uri.getPath();

                // An empty path leaves the result null.
                if(!TextUtils.isEmpty(filePath)){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions into outWidth and outHeight,
                    // without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath,options);

                    int scaleWidth = options.outWidth;
                    int scaleHeight = options.outHeight;
                    int scaleMax = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                    // The same cover scale as in the resource branch, computed from the header
                    // size.
                    float minScale = (float) targetWidth / (float) scaleWidth > (float) targetHeight / (float) scaleHeight ? (float) targetWidth / (float) scaleWidth : (float) targetHeight / (float) scaleHeight;
                    int scaleWidth2 = (int) ((float) scaleWidth * minScale);
                    int scaleHeight2 = (int) ((float) scaleHeight * minScale);
                    // The longer side of the image at its final size.
                    int denominator = scaleWidth2 > scaleHeight2 ? scaleWidth2 : scaleHeight2;

                    // This is zero when the scaled sides truncate to 0, for example with targets
                    // of 0. The file is then decoded at full size with no resizing, so the result
                    // does not match the target.
                    if(denominator != 0){
                        // The integer ratio of the longest source side to the longest final side.
                        // A 4000x3000 source for a 1000x1000 target gives a scale of 1/3 and a
                        // final size of 1333x1000, so 4000/1333=3. When the target is larger than
                        // the source the quotient is 0, and the decoder keeps full size.
                        options.inSampleSize = (scaleMax / denominator);
                        options.inJustDecodeBounds = false;
                        // The second pass decodes pixels at the reduced size; the exact target
                        // size comes from the matrix draw below.
                        Bitmap originBitmap = BitmapFactory.decodeFile(filePath,options);

                        if(originBitmap != null){
                            float sx = originBitmap.getWidth();
                            float sy = originBitmap.getHeight();
                            // Recomputed from the decoded bitmap, because subsampling changed its
                            // dimensions.
                            float scale = (float) targetWidth / sx > (float) targetHeight / sy ? (float) targetWidth / sx : (float) targetHeight / sy;
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            matrix.postTranslate((targetWidth - sx * scale) / 2.0F, (targetHeight - sy * scale) / 2.0F);
                            bt = Bitmap.createBitmap(targetWidth, targetHeight, config);
                            Canvas canvas = new Canvas(bt);
                            PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,3);
                            canvas.setDrawFilter(paintFlagsDrawFilter);
                            canvas.drawBitmap(originBitmap,matrix,null);
                            if(!originBitmap.isRecycled() && bt != null && !originBitmap.equals(bt)){
                                originBitmap.recycle();
                            }
                        }
                    }else {
                        /**
                         * 直接获取Bitmap
                         */
                        bt = BitmapFactory.decodeFile(filePath);
                    }
                }
            } else {
                //  处理asset文件夹的资源文件
                String assetpath = uri.getPath();
                // Any scheme other than android.resource and file, including none, is treated as a
                // path inside the app's assets.
                if(!TextUtils.isEmpty(assetpath)){
                    AssetManager assets = context.getAssets();

                    InputStream isBitmap = null;
                    try {
                        isBitmap = assets.open(assetpath);
                        if(isBitmap != null){
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // The bounds pass consumes the stream, so it is closed and the asset
                            // is opened again before the pixel decode.
                            BitmapFactory.decodeStream(isBitmap,null,options);
                            isBitmap.close();
                            isBitmap = assets.open(assetpath);
                            int scaleWidth = options.outWidth;
                            int scaleHeight = options.outHeight;
                            int scaleMax = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                            float minScale = (float) targetWidth / (float) scaleWidth > (float) targetHeight / (float) scaleHeight ? (float) targetWidth / (float) scaleWidth : (float) targetHeight / (float) scaleHeight;
                            int scaleWidth2 = (int) ((float)scaleWidth * minScale);
                            int scaleHeight2 = (int) ((float)scaleHeight * minScale);
                            int denominator = scaleWidth2 > scaleHeight2 ? scaleWidth2 : scaleHeight2;
                            if(denominator != 0){
                            options.inSampleSize = scaleMax / denominator;
                            options.inJustDecodeBounds = false;
                            Bitmap originBitmap = BitmapFactory.decodeStream(isBitmap,null,options);
                            // Released before drawing; the finally block closes the stream again
                            // on every path, including exceptions.
                            isBitmap.close();
                            if(originBitmap != null){
                                float sx = originBitmap.getWidth();
                                float sy = originBitmap.getHeight();
                                float scale = (float) targetWidth / sx > (float) targetHeight / sy ? (float) targetWidth / sx : (float) targetHeight / sy;
                                Matrix matrix = new Matrix();
                                matrix.setScale(scale, scale);
                                matrix.postTranslate((targetWidth - sx * scale) / 2.0F, (targetHeight - sy * scale) / 2.0F);
                                bt = Bitmap.createBitmap(targetWidth, targetHeight, config);
                                Canvas canvas = new Canvas(bt);
                                PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,3);
                                canvas.setDrawFilter(paintFlagsDrawFilter);
                                canvas.drawBitmap(originBitmap,matrix,null);
                                if(!originBitmap.isRecycled() && bt != null && !originBitmap.equals(bt)){
                                    originBitmap.recycle();
                                }
                            }
                            } else {
                                // A full-size decode from the reopened stream, as in the file
                                // branch when the scaled size truncates to 0.
                                bt = BitmapFactory.decodeStream(isBitmap);
                            }
                        }

                    } catch (IOException e) {
                        // A missing or unreadable asset is only logged, leaving the result null.
                        e.printStackTrace();
                    } finally {
                        if (isBitmap != null) {
                            try {
                                isBitmap.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            n = bt;
        }
        return n ;
    }

    /**
     * 返回android资源中的resource id
     * @param context
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static int resolveResourceId(Context context, Uri uri) throws FileNotFoundException {
        // Accepts either one numeric segment holding the id or two segments read as type then
        // entry name.
        List<String> segmentList = uri.getPathSegments();
        if (segmentList == null) {
            throw new FileNotFoundException("No path: " + uri);
        } else {
            int segmentSize = segmentList.size();
            int resId;
            if (segmentSize == 1) {
                try {
                    resId = Integer.parseInt(segmentList.get(0));
                } catch (NumberFormatException e) {
                    throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
                }
            } else {
                // Any segment count other than 1 or 2, including 0, ends here.
                if (segmentSize != 2) {
                    throw new FileNotFoundException("More than two path segments: " + uri);
                }

                resId = context.getResources().getIdentifier(segmentList.get(1), segmentList.get(0), context.getPackageName());
            }

            // getIdentifier returns 0 when nothing matches, and a numeric segment of 0 is also
            // rejected here.
            if (resId == 0) {
                throw new FileNotFoundException("No resource found for: " + uri);
            } else {
                return resId;
            }
        }
    }

    /**
     * 将resource转换为Uri
     * @param context
     * @param resId
     * @return
     */
    public static Uri resourceToUri(Context context, int resId) {
        Resources resources = context.getResources();
        return Uri.parse("android.resource://" + resources.getResourcePackageName(resId) + '/' + resources.getResourceTypeName(resId) + '/' + resources.getResourceEntryName(resId));
    }

    /**
     * Bitamp二值化处理
     * @param bitmap
     * @param isTernary
     * @return
     */
    public static Bitmap binarize(Bitmap bitmap, boolean isTernary) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The copy uses ARGB_4444, so each channel keeps 4 bits and the grey levels written below
        // are stored coarsely.
        Bitmap bmpWhite = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmpWhite);
        canvas.drawBitmap(bitmap, new Matrix(), new Paint());
        // y runs over columns and x over rows, matching the column-then-row order of getPixel and
        // setPixel; every pixel of the copy is overwritten.
        for (int y = 0; y < w; y++)
            for (int x = 0; x < h; x++) {
                int color = bitmap.getPixel(y, x);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                int a = Color.alpha(color);
                // The grey level is the integer mean of red, green and blue, and alpha is kept.
                // For (200, 100, 30) the mean is 110: grey 108 in ternary mode, white in binary
                // mode.
                int result = (r + g + b) / 3;

                if (isTernary) {
                    // Ternary bands: 210 and above is white, 80 to 209 is grey 108, below 80 is
                    // black.
                    if (result >= 210) {
                        bmpWhite.setPixel(y, x, Color.argb(a, 255, 255, 255));
                    } else if (result < 210 && result >= 80) {
                        bmpWhite.setPixel(y, x, Color.argb(a, 108, 108, 108));
                    } else {
                        bmpWhite.setPixel(y, x, Color.argb(a, 0, 0, 0));
                    }
                } else {
                    // Binary mode uses 80 as its single threshold.
                    if (result >= 80) {
                        bmpWhite.setPixel(y, x, Color.argb(a, 255, 255, 255));
                    } else {
                        bmpWhite.setPixel(y, x, Color.argb(a, 0, 0, 0));
                    }
                }
            }
        return bmpWhite;
    }

    /**
     * 获取 Bitmap 图片
     *
     * @param context      context
     * @param resId        resId
     * @param targetWidth  targetWidth
     * @param targetHeight targetHeight
     * @return bitmap
     */
    public static Bitmap decodeBitmap(Context context, Uri resId, int targetWidth, int targetHeight) {
        // Fixes the config to ARGB_8888; resId is a Uri passed straight to decodeScaledBitmap.
        return decodeScaledBitmap(context, resId, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    }
}
