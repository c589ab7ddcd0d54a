package com.ixvera.bi.videoeditor.util;

import androidx.annotation.Nullable;

import com.ixvera.bi.videoeditor.utils.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import facedetect.FaceDetectData;

/**
 * 读取素材里的人脸检测文件
 */
public class FaceDetectUtils {

    /**
     * @return 文件不存在或格式错误时为 null
     */
    @Nullable
    public static FaceDetectData loadFaceData(String path) {
        String content = FileUtils2.readFile(path);
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            FaceDetectData data = new FaceDetectData();
            data.box = toFloats(json.optJSONArray("box"));
            data.landmarks = toFloats(json.optJSONArray("landmarks"));
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    private static float[] toFloats(JSONArray array) throws JSONException {
        if (array == null) {
            return new float[0];
        }
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }
}
