package com.alrabex.toolbox.camera.core;

import com.alrabex.api.videorecord.CameraDataUtils;

/**
 * @ClassName ICameraEventCallback
 * @Description 相机事件相关回调
 **/
public interface ICameraEventCallback {
    /**
     * 打开摄像头失败时的回调
     * @param cameraFacing 镜头方向
     * @param errorMessage 错误信息
     */
    void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String errorMessage);

    /**
     * 打开摄像头成功时的回调
     * @param cameraFacing 镜头方向
     */
    void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing);

    /**
     * 返回相机参数
     * @param cameraFacing 镜头方向
     * @param cameraFacingInfo 相机参数封装类
     */
    void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, CameraFacingInfo cameraFacingInfo);

    /**
     * 摄像头释放时的回调
     * @param cameraFacing 镜头方向
     */
    void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing);
}
