package com.alrabex.toolbox.camera.core;

/**
 * @ClassName ICameraAutoFocusCallback
 * @Description 相机自动聚焦FOCUS事件回调
 **/
public interface ICameraAutoFocusCallback {
    /**
     * 相机完成AUTO_FOCUS时的回调
     * @param success true为AUTO_FOCUS成功，false为失败
     */
    void onAutoFocus(boolean success);
}
