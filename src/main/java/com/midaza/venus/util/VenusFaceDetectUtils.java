/*
 * Finds the first face in an image through the native face detector and writes its box and
 * landmarks to a JSON landmark file, scaled by the image width and height. detectFirstFace decodes
 * the image and runs VenusImageUtils.detectFaces. detectFaceLandmarks and detectAndSaveLandmarks
 * then read the image size without decoding pixels and pass the face on to be written.
 * saveLandmarks prefers a template JSON whose path is held in the shared static jsonPath,
 * replacing only keys the template already has, and otherwise builds a fresh object. The scale
 * helpers change the face's arrays in place, so each face should be scaled only once.
 */
package com.midaza.venus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.bralevex.Venus;

import java.io.File;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenusFaceDetectUtils {
    /**
     * Path of an optional template JSON shared by all callers. It must be set before saveLandmarks
     * runs to have any effect.
     */
    private static String jsonPath;

    public static String getJsonPath() {
        return jsonPath;
    }

    public static void setJsonPath(String mJsonPath) {
        jsonPath = mJsonPath;
    }

    /**
     * Returns whether the landmark file was written. An empty landmarkPath returns false before
     * any file is read or deleted.
     */
    public static boolean saveLandmarks(int inputImageWidth, int inputImageHeight, Venus.VN_FaceFrameData dataItem, String landmarkPath) {

        if (TextUtils.isEmpty(landmarkPath)) {
            return false;
        }

        // Stays null when no template path is set, and readFile returns "" for a missing file;
        // both cases skip the template branch.
        String originalJSON = null;
        if (!TextUtils.isEmpty(getJsonPath())) {
            originalJSON = FileUtil2.readFile(getJsonPath());
        }

        File landmarkFile = new File(landmarkPath);
        // Any old file is removed first, whatever the outcome of the write below.
        if (landmarkFile.exists()) {
            landmarkFile.delete();
        }

        try {
            if (!TextUtils.isEmpty(originalJSON)) {
                // Template branch: only keys the template already holds are replaced, so its other
                // fields pass through unchanged and absent keys are never added.
                JSONObject originalJSONObj = new JSONObject(originalJSON);

                JSONArray box = null;
                if (originalJSONObj.has("box")) {
                    // scaleBox writes into dataItem.faceRect itself, e.g. with a 1000x500 image a
                    // box of [0.1, 0.2, 0.6, 0.9] becomes [100, 100, 600, 450].
                    float[] faceRect = scaleBox(inputImageWidth, inputImageHeight, dataItem.faceRect);
                    box = new JSONArray(faceRect);
                    originalJSONObj.remove("box");
                    originalJSONObj.put("box", box);
                }

                if (originalJSONObj.has("landmarks")) {
                    float[] landmarks = scalePoints(inputImageWidth, inputImageHeight, dataItem.facePoints);
                    JSONArray landmarksJSONArray = new JSONArray(landmarks);
                    originalJSONObj.remove("landmarks");
                    originalJSONObj.put("landmarks", landmarksJSONArray);
                }

                // head_box reuses the scaled face box, and only when a box key was present;
                // otherwise the template's head_box is left as it was.
                if (originalJSONObj.has("head_box") && box != null) {
                    originalJSONObj.remove("head_box");
                    originalJSONObj.put("head_box", box);
                }

                Logger.log("VenusFaceDetectUtils", "Quillon landmarks originalJSON->" + originalJSONObj.toString());
                return FileWriterUtil.writeFile(landmarkFile, originalJSONObj.toString().getBytes(), false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when there is no template or the template branch threw. Builds a complete
        // object: finished false, the scaled box, the landmarks and their count, the same box as
        // head_box, and hair_type 0.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("finished", false);

            //bbox
            float[] faceRect = VenusFaceDetectUtils.scaleBox(inputImageWidth, inputImageHeight, dataItem.faceRect);
            JSONArray box = new JSONArray(faceRect);
            jsonObject.put("box", box);

            // landmarks
            float[] facePoints = VenusFaceDetectUtils.scalePoints(inputImageWidth, inputImageHeight, dataItem.facePoints);
            if (facePoints != null) {
                // Landmarks are x,y pairs, so 10 floats give a landmarks_count of 5.
                int landmarkCount = facePoints.length / 2;
                jsonObject.put("landmarks_count", landmarkCount);
            }
            JSONArray landmarks = new JSONArray(facePoints);
            jsonObject.put("landmarks", landmarks);

            //head_box
            jsonObject.put("head_box", box);

            jsonObject.put("hair_type", 0);

            Logger.log("VenusFaceDetectUtils", "Quillon landmarks new jsonObject->" + jsonObject.toString());
            return FileWriterUtil.writeFile(landmarkFile, jsonObject.toString().getBytes(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Detects the first face and writes a fresh landmark JSON to landmarkPath, with no template.
     * The result reports only whether a face with landmarks was found: once one is, it returns
     * true even if the path is empty, the size can't be read or the write fails.
     */
    public static boolean detectAndSaveLandmarks(String[] moduleNames, String srcImagePath, String landmarkPath) {
        Venus.VN_FaceFrameData faceFrameData = detectFirstFace(moduleNames, srcImagePath);
        if (faceFrameData == null || faceFrameData.facePoints == null || faceFrameData.facePoints.length <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(landmarkPath)) {
            Log.e("VenusFaceDetectUtils", "landmarkPath is  null");
            return true;
        }
        File landmarkFile = new File(landmarkPath);
        File parentFile = landmarkFile.getParentFile();
        // Creates missing parent folders so the write below has a directory to go into.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }


        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. An unreadable
        // file leaves them non-positive, which ends the method early.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImagePath, opts);
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        if (imageWidth <= 0 || imageHeight <= 0) {
            return true;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("finished", false);

            //bbox
            float[] faceRect = VenusFaceDetectUtils.scaleBox(imageWidth, imageHeight, faceFrameData.faceRect);
            JSONArray box = new JSONArray(faceRect);
            jsonObject.put("box", box);

            // landmarks
            float[] facePoints = VenusFaceDetectUtils.scalePoints(imageWidth, imageHeight, faceFrameData.facePoints);
            if (facePoints != null) {
                int landmarkCount = facePoints.length / 2;
                jsonObject.put("landmarks_count", landmarkCount);
            }
            JSONArray landmarks = new JSONArray(facePoints);
            jsonObject.put("landmarks", landmarks);

            //head_box
            jsonObject.put("head_box", box);

            jsonObject.put("hair_type", 0);

            Logger.log("VenusFaceDetectUtils", "Quillon landmarks new jsonObject->" + jsonObject.toString());
            FileWriterUtil.writeFile(landmarkFile, jsonObject.toString().getBytes(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Detects the first face; if isGenerateInfoFile is set, also writes its landmark file next to the image.
     */
    public static boolean detectFaceLandmarks(String[] moduleNames, String srcImagePath, boolean isGenerateInfoFile) {
        Venus.VN_FaceFrameData faceFrameData = detectFirstFace(moduleNames, srcImagePath);
        if (faceFrameData == null || faceFrameData.facePoints == null || faceFrameData.facePoints.length <= 0) {
            return false;
        }

        // Without file generation, finding a face counts as success. With it, the result is
        // whatever saveLandmarks returns, or false when the image size can't be read or no
        // landmark path can be built.
        if (isGenerateInfoFile) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcImagePath, opts);
            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;
            if (imageWidth > 0 && imageHeight > 0) {
                // e.g. /sdcard/pics/cat.jpg maps to /sdcard/pics/cat.landmark.
                String landmarkPath = VenusFaceDetectUtils.getLandmarkPath(srcImagePath);
                if (!TextUtils.isEmpty(landmarkPath)) {
                    Log.d("VenusFaceDetectUtils", "landmarkPath is:" + landmarkPath);
                    return saveLandmarks(imageWidth, imageHeight, faceFrameData, landmarkPath);
                }
                Log.e("VenusFaceDetectUtils", "landmarkPath is  null");
            }
            return false;
        }

        return true;
    }


    /**
     * Returns the first detected face that has landmarks, or null.
     */
    public static Venus.VN_FaceFrameData detectFirstFace(String[] moduleNames, String srcImagePath) {
        // A null module list, or an empty path further down, returns null without calling the
        // detector.
        if (moduleNames == null) {
            return null;
        }

        if (!TextUtils.isEmpty(srcImagePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Forces 32-bit ARGB decoding whatever the file's own format.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap srcImageBitmap = BitmapFactory.decodeFile(srcImagePath, options);
            if (srcImageBitmap == null) {
                return null;
            }

            byte[] byteBuffer = BitmapUtil2.bitmapToBytes(srcImageBitmap);
            Venus.VN_FaceFrameDataArr dataArr = new Venus.VN_FaceFrameDataArr();
            VenusImageUtils.detectFaces(moduleNames, dataArr, srcImageBitmap.getWidth(), srcImageBitmap.getHeight(), byteBuffer);
            // The decoded bitmap belongs to this call, so it is recycled as soon as detection has
            // run on its bytes.
            if (!srcImageBitmap.isRecycled()) {
                srcImageBitmap.recycle();
            }
            // The checks run left to right, so the array and its first entry are known to be
            // non-null before facePoints is read. A first face without points gives null even if
            // later faces have some.
            if (dataArr.faceCount > 0 && (dataArr.faceItemArr != null && dataArr.faceItemArr.length != 0 && dataArr.faceItemArr[0] != null && dataArr.faceItemArr[0].facePoints.length != 0)) {
                return dataArr.faceItemArr[0];
            }
        }
        return null;
    }

    /**
     * Runs the same detection on a bitmap the caller supplies and returns the whole result array.
     * The caller's bitmap is recycled here and can't be used afterwards. Returns null unless the
     * first face has landmarks.
     */
    public static Venus.VN_FaceFrameDataArr detectFaces(String[] moduleNames, Bitmap bitmap) {
        if (bitmap == null || moduleNames == null) {
            return null;
        }

        byte[] byteBuffer;
        byteBuffer = BitmapUtil2.bitmapToBytes(bitmap);
        Venus.VN_FaceFrameDataArr dataArr = new Venus.VN_FaceFrameDataArr();
        VenusImageUtils.detectFaces(moduleNames, dataArr, bitmap.getWidth(), bitmap.getHeight(), byteBuffer);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (dataArr.faceCount > 0 && (dataArr.faceItemArr != null && dataArr.faceItemArr.length != 0 && dataArr.faceItemArr[0] != null && dataArr.faceItemArr[0].facePoints.length != 0)) {
            return dataArr;
        }
        return null;
    }

    /**
     * Only an empty path gives "". A path with no usable base name still gives ".landmark".
     */
    private static String landmarkFileName(String srcImagePath) {
        if (TextUtils.isEmpty(srcImagePath)) {
            return "";
        }
        return fileBaseName(srcImagePath) + ".landmark";
    }

    /**
     * The landmark file sits in the image's folder, named after the image's base name with ".landmark".
     */
    public static String getLandmarkPath(String srcImagePath) {
        try {
            String landmarkFileName = landmarkFileName(srcImagePath);
            // An empty path falls through to the final return of ""; otherwise the result is an
            // absolute path in the image's folder.
            if (!TextUtils.isEmpty(srcImagePath)) {
                File srcFlie = new File(srcImagePath);
                return new File(srcFlie.getParent(), landmarkFileName).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns the text between the last slash and the last dot, e.g. for /sdcard/pics/cat.jpg,
     * start is 13 and end is 16, giving cat. It returns "" when there is no dot, when the dot is
     * last, when the only dot starts the name, or when the last dot comes before the last slash,
     * as in /a.b/file.
     */
    private static String fileBaseName(String pathnameStr) {

        if (TextUtils.isEmpty(pathnameStr)) {
            return "";
        }

        int start = pathnameStr.lastIndexOf("/") + 1;
        int end = pathnameStr.lastIndexOf(".");
        if (start < 0 || end < 0 || end >= pathnameStr.length() - 1 || start >= end) {
            return "";
        }
        return pathnameStr.substring(start, end);
    }


    /**
     * Scales a four-value box in place: indices 0 and 2 by the first argument and 1 and 3 by the
     * second, with callers passing image width and then height. Any other length returns null and
     * leaves the array unchanged. Scaling an array that was already scaled multiplies it again.
     */
    public static float[] scaleBox(int facePhotoSize, int outSize, float[] facePoints) {
        if (facePoints.length != 4) {
            return null;
        }

        facePoints[0] = facePoints[0] * facePhotoSize;
        facePoints[1] = facePoints[1] * outSize;

        facePoints[2] = facePoints[2] * facePhotoSize;
        facePoints[3] = facePoints[3] * outSize;

        return facePoints;
    }

    /**
     * Scales x,y pairs in place, even indices by the first argument and odd ones by the second,
     * e.g. (0.5, 0.25) in a 640x480 image becomes (320, 120). With an odd length, the last value
     * falls outside the pairs and is left unscaled. A null array throws on length.
     */
    public static float[] scalePoints(int facePhotoSize, int outSize, float[] facePoints) {
        int length = facePoints.length;
        int div = length / 2;
        for (int i = 0; i < div; i++) {
            if (i * 2 < length) {
                facePoints[i * 2] = facePoints[i * 2] * facePhotoSize;
            }
            if (i * 2 + 1 < length) {
                facePoints[i * 2 + 1] = facePoints[i * 2 + 1] * outSize;
            }
        }
        return facePoints;
    }

}
