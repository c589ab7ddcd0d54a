/*
 * Chooses a camera implementation per facing by Android API level, creates it lazily and caches it
 * by facing value, then forwards the abstract controller setters to the cached object.
 */
package com.alrabex.toolbox.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Build;

import com.alrabex.api.config.TakePictureConfig;
import com.alrabex.api.config.TakePictureParam;

public class VersionedCameraController extends BaseCameraController {
    /**
     * Handed unchanged to each implementation this controller creates.
     */
    private int cameraType;
    private boolean useNewApi = true;

    public VersionedCameraController(int ct) {
        cameraType = ct;
    }

    @Override
    public BaseCameraObject getCameraObject() {
        int f = facing.getValue();
        BaseCameraObject object = cameraObjects.get(f);
        if (object == null) {
            // Second lookup under the map's monitor keeps two threads from each creating an object
            // for the same facing.
            synchronized (cameraObjects) {
                object = cameraObjects.get(f);
                if (object == null) {
                    // With useNewApi true, API level S and above get ExtensionCamera2Controller
                    // and older levels get Camera2Impl; false would force Camera2Impl everywhere.
                    if (useNewApi == false) {
                        object = new Camera2Impl(context, facing, this, cameraType);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            object = new ExtensionCamera2Controller(context, facing, this, cameraType);
                        } else {
                            object = new Camera2Impl(context, facing, this, cameraType);
                        }
                    }
                    // Cached by facing value, so each direction gets its implementation chosen
                    // once and reused afterwards.
                    cameraObjects.put(f, object);
                }
            }
        }

        return object;
    }

    @Override
    public void setPictureConfig(TakePictureConfig config) {
        BaseCameraObject object = getCameraObject();
        object.setPictureConfig(config);
    }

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
    public void setPictureParam(TakePictureParam param) {
        BaseCameraObject object = getCameraObject();
        object.setPictureParam(param);
    }
}
