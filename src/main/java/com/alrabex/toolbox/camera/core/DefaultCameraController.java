/*
 * Supplies a DefaultCameraObject for each facing, created lazily and cached by the facing's value,
 * and forwards the abstract controller setters to that object.
 */
package com.alrabex.toolbox.camera.core;

import android.graphics.SurfaceTexture;

import com.alrabex.api.config.TakePictureConfig;
import com.alrabex.api.config.TakePictureParam;

/**
 * @ClassName DefaultCameraController
 * @Description 默认相机控制类
 **/
public class DefaultCameraController extends BaseCameraController {

    /**
     * 获取默认相机对象
     * @return
     */
    @Override
    public BaseCameraObject getCameraObject() {
        int f = facing.getValue();
        BaseCameraObject object = cameraObjects.get(f);
        // Double-checked creation: the unlocked lookup serves the common case, and the second
        // lookup under the map's monitor keeps two threads from each creating an object for the
        // same facing.
        if (object == null) {
            synchronized (cameraObjects) {
                object = cameraObjects.get(f);
                if (object == null) {
                    // The controller passes itself as event listener, so object events reach its
                    // forwarding methods.
                    object = new DefaultCameraObject(context, facing, this);
                    cameraObjects.put(f, object);
                }
            }
        }

        return object;
    }

    @Override
    public void setPictureConfig(TakePictureConfig config){
        BaseCameraObject object = getCameraObject();
        object.setPictureConfig(config);
    }

    /**
     * 设置拍照预览目标Surface
     * @param previewTexture
     */
    @Override
    public void setPreviewTexture(SurfaceTexture previewTexture) {
        BaseCameraObject object = getCameraObject();
        object.setPreviewTexture(previewTexture);
    }

    /**
     * 设置拍照参数
     * @param param
     */
    @Override
    public void setPictureParam(TakePictureParam param){
        BaseCameraObject object = getCameraObject();
        object.setPictureParam(param);
    }
}
