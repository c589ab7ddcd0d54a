/*
 * Static helpers for the face-detection pipeline. They copy model files out of assets, decode an
 * image file into a Bitmap, flatten it into packed RGB bytes and pass those bytes to Venus for
 * face detection. They also read a JSON landmarks file into a flat float array. A caller would
 * first get model paths from copyAssetsDir and feed them with the RGB bytes into detectFaces. Most
 * failures are printed and reported as a null return rather than thrown.
 */
package com.ixvera.ailove.biz.faceblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bralevex.Venus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

/**
 * Venus 工具类
 */
public class VenusUtils {
    /**
     * Copies in 2048-byte chunks until end of stream and closes neither stream; the caller's
     * try-with-resources does that.
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[2048];
        int bytesRead;
        while ((bytesRead = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, bytesRead);
        }
    }

    // 将assets目录内文件夹中的文件复制到dstDir（已存在的文件不再复制），全部成功时返回各文件的绝对路径
    public static String[] copyAssetsDir(Context context, String dirInAsset, String dstDir) throws IOException {
        if (context == null || dstDir == null || dirInAsset == null) {
            new InvalidParameterException("context == null || dstDir == null || dirInAsset == null").printStackTrace();
            return null;
        }

        // An empty or null listing leaves fileNames null, so an empty asset folder also returns
        // null.
        String[] allFiles = context.getAssets().list(dirInAsset);

        String[] fileNames = null;
        if (allFiles != null && allFiles.length > 0) {
            fileNames = new String[allFiles.length];
            new File(dstDir).mkdirs();
            for (int i = 0; i < allFiles.length; i++) {
                String outFileName = dstDir + File.separator + allFiles[i];
                // A file already at the target is reused as is, without comparing its content or
                // size.
                if (!TextUtils.isEmpty(outFileName) && new File(outFileName).exists()) {
                    fileNames[i] = outFileName;
                    continue;
                }
                String fileName = dirInAsset + File.separator + allFiles[i];
                try (InputStream myInput = context.getAssets().open(fileName);
                     OutputStream myOutput = new FileOutputStream(outFileName)) {
                    copyStream(myInput, myOutput);
                    fileNames[i] = outFileName;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Deletes the partial file so the next call copies it again instead of reusing
                    // a truncated file.
                    new File(outFileName).delete();
                }
            }

            // 判断一下是否所有子目录下的文件都解压成功了
            int count = 0;
            for (int i = 0; i < fileNames.length; ++i) {
                if (!TextUtils.isEmpty(fileNames[i])) {
                    ++count;
                }
            }
            // For example, 3 assets with one failed copy give count 2, so the whole result is
            // dropped rather than returning an array with a null entry.
            if (count != allFiles.length) {
                fileNames = null;
            }
        }
        return fileNames;
    }

    /**
     * InSampleSizeCalculator::calculateInSampleSize matches this signature.
     */
    public interface ISampleSize {
        int inSampleSize(BitmapFactory.Options options);
    }

    /**
     * Returns null for a null path; with a null sampleSize the image is decoded at full size in
     * one pass.
     */
    public static Bitmap decodeSampledBitmap(String filePath, ISampleSize sampleSize) {
        if (filePath == null) {
            return null;
        }

        Bitmap bitmap;
        // First decode with inJustDecodeBounds=true to check dimensions
        if (sampleSize != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            // This pass fills only outWidth and outHeight, which the callback reads to choose the
            // factor.
            BitmapFactory.decodeFile(filePath, options);
            // For example, a result of 4 for 3000x2000 decodes the bitmap at about 750x500.
            options.inSampleSize=sampleSize.inSampleSize(options);
            options.inJustDecodeBounds=false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * 获取bitmap内容（RGB顺序，每个通道用8bit表示）
     *
     * @param bitmap input
     * @return content
     */
    public static byte[] bitmapToRgbBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output is row-major because the stride equals the width, and alpha is dropped; a 2x1
        // bitmap gives 6 bytes, with pixel i at indices 3i to 3i+2.
        byte[] result = new byte[width * height * 3];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; ++i) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            // Values from 128 to 255 become negative Java bytes but keep the same bit pattern.
            result[i * 3 + 0] = (byte) r;
            result[i * 3 + 1] = (byte) g;
            result[i * 3 + 2] = (byte) b;
        }
        return result;
    }

    /**
     * 检测
     *
     * @param modelPaths Model路径
     * @param resultArray 对应源图的人脸检测结果
     * @param w 指检测图像的宽度
     * @param h 指检测图像的高度
     * @param rgbs 图像像素值
     * @return 人脸检测结果列表
     */
    public static Venus.VN_FaceFrameDataArr detectFaces(String[] modelPaths, Venus.VN_FaceFrameDataArr resultArray, int w, int h, byte[] rgbs) {
        // Cleared first so a stale count from a reused array does not survive if detection finds
        // nothing.
        resultArray.faceCount = 0;

        // 1. 创建Venus handler（后面所有的操作都必须在create和destroy之间进行）
        int handler = Venus.createFaceCpu(modelPaths, 1);

        // 2. 检测图像中的人脸
        Venus.applyFaceCpu2(handler, 10, 0, w, h, rgbs, resultArray);
        // The results are written into the caller's array, and that same instance is returned.
        Venus.processFaceResult(resultArray, false, 1);

        // 3. 销毁Venus handler
        Venus.destroyFaceCpu(handler);
        return resultArray;
    }

    /**
     * readLine drops line terminators, so lines are joined with no newline, which JSON tolerates;
     * on any error it returns whatever was read, possibly "".
     */
    private static String readFileToString(String filePath) {
        StringBuilder buffer = new StringBuilder();
        BufferedReader fis = null;
        try {
            fis = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePath)), StandardCharsets.UTF_8));
            String line;
            while ((line = fis.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Expects a top-level object with a "landmarks" array of numbers and returns them in order as
     * one flat array.
     */
    public static float[] parseLandmarks(String filePath) {
        String jsonString = readFileToString(filePath);

        float[] floats = null;
        // Null is returned for an unreadable or empty file, a missing or empty array, a non-object
        // root or malformed JSON.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JsonArray originLandmarks = new JsonParser().parse(jsonString).getAsJsonObject().getAsJsonArray("landmarks");
                if (originLandmarks != null && originLandmarks.size() > 0) {
                    floats = new float[originLandmarks.size()];
                    int i = 0;
                    for (JsonElement elem : originLandmarks) {
                        floats[i] = elem.getAsFloat();
                        ++i;
                    }
                }
            } catch (JsonParseException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return floats;
    }
}
