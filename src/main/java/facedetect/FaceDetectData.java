package facedetect;

/**
 * 人脸检测文件(landmark json)的内容: 人脸框和关键点, 像素坐标
 */
public class FaceDetectData {
    public float[] box;
    public float[] landmarks;
}
