/*
 * Groups the face-count detection modes and the JPG/PNG output formats as nested enums, plus an
 * empty marker class.
 */
package com.ixvera.ailove.biz.faceclip;

/**
 * 头像系统配置类
 */
public final class ClipOptions {

    /**
     * 检测类型索引
     */
    public enum DetectType {
        DETECT_FACE_COUNT,      // 人脸数量检测
        ONLY_FACE,              // 仅检测人脸
        ALLOW_EMPTY_OR_OVER_LIMIT;// 允许无人脸或者人脸数量超出预期
    }

    /**
     * 图像格式
     */
    public enum ImageFormat {
        JPG,PNG
    }

    public static class ClipOptionsMarker {
    }
}
