/*
 * Declares the public image-processing contract: an init call, face detection from a file path or
 * a Bitmap, and a set of fetch methods that take an input Bitmap and return a processed one.
 * Several of the fetch methods also take a blurEdge flag or an int orientation. fetchCartoon is
 * the only method that returns VenusRes, so its caller gets a status code and message along with
 * the image. The interface is annotated so ProGuard keeps it.
 */
package com.bralevex.vfly;

import android.graphics.Bitmap;

import tv.athena.annotation.ProguardKeepClass;

/**
 * @description: 对外的服务接口
 */
@ProguardKeepClass
public interface VenusService {

    /**
     * 服务初始化
     */
    boolean initVenusFaceDetectForVideo();

    /**
     * 人脸检测
     * @param imgPath 输入的图片路径
     * @param saveImgPath 输出的图片路径
     */
    boolean detectFaceAndSaveLandmark(String imgPath, String saveImgPath);


    /**
     * 人脸检测
     *
     * @param imgPath  输入的图片路径
     * @param imgPaths 输出的图片路径
     */
    @Deprecated
    boolean detectFaceData(String imgPath, String... imgPaths);

    /**
     * 人脸检测
     *
     * @param bitmap 输入的图片 bitmap
     */
    Object getLandmarks(Bitmap bitmap);

    /**
     * 获取渲染后的图片
     */
    Bitmap fetchClothes(Bitmap inputTexture);

    Bitmap fetchClothes(Bitmap inputTexture, boolean blurEdge);

    /**
     * 获取渲染后的图片
     */
    Bitmap fetchHair(Bitmap inputTexture);

    Bitmap fetchSegmentMask(Bitmap inputTexture, boolean blurEdge);

    Bitmap fetchSky(Bitmap inputTexture);

    Bitmap fetchSky(Bitmap inputTexture, boolean blurEdge);

    Bitmap fetchHair(Bitmap inputTexture, boolean blurEdge);

    Bitmap fetchComic(Bitmap inputTexture);

    Bitmap fetchCatDogMask(Bitmap inputTexture, boolean blurEdge);

    Bitmap fetchHead(Bitmap inputTexture);

    Bitmap fetchSegmentForAlphaMask(Bitmap inputTexture, int orientation);

    Bitmap fetchHeadForAlphaMask(Bitmap inputTexture, int orientation);

    VenusRes fetchCartoon(Bitmap inputTexture);

    Bitmap removeBackground(Bitmap inputTexture);


    /**
     * Result holder used only by fetchCartoon; code is SUCCESS or one of the negative ERR_
     * constants above.
     */
    class VenusRes {
        //初始化模型时出错
        public static final int ERR_INIT_MODEL = -1;
        //创建模型时出错
        public static final int ERR_CREATE_MODEL = -2;
        //调用function时出错
        public static final int ERR_CALL_FUNCTION = -3;
        //检测人脸时出错
        public static final int ERR_DETECT_FACE = -4;
        //结果为空
        public static final int ERR_RESULT_NULL = -5;
        //其他异常错误
        public static final int ERR_EXCEPTION = -6;
        //成功处理
        public static final int SUCCESS = 0;

        public int code;    //返回代码，0 为正常，<0 异常
        public String msg;  //附带异常消息(非0时)
        /**
         * Stays null when the two-argument constructor is used, so a caller should check code
         * before reading it.
         */
        public Bitmap bitmap = null;

        /**
         * Error-only form; bitmap keeps its null default.
         */
        public VenusRes(int errCode, String errMsg) {
            code = errCode;
            msg = errMsg;
        }

        /**
         * Full form; pass SUCCESS with the output image, or an error code with whatever image
         * exists.
         */
        public VenusRes(int errCode, String errMsg, Bitmap bm) {
            code = errCode;
            msg = errMsg;
            bitmap = bm;
        }
    }
}
