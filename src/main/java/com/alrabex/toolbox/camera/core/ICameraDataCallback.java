package com.alrabex.toolbox.camera.core;

import com.alrabex.api.videorecord.CameraDataUtils;

/**
 * @ClassName ICameraDataCallback
 * @Description 相机帧数据回调
 **/
public interface ICameraDataCallback {
    /***
     * 预览模式下，摄像头帧数据回调
     * @param data 摄像头数据
     * @param format 摄像头数据格式
     */
    void onCameraData(byte[] data, CameraDataUtils.CameraDataFormat format);
}
