/*
 * Routes camera operations to one camera object per facing direction and relays camera events to a
 * single listener. Subclasses supply getCameraObject, which picks or lazily creates the object for
 * the current facing from cameraObjects. Nearly every public method delegates to that object, so
 * changing facing redirects all later calls without touching the object already made for the old
 * direction. The controller is itself the event callback handed to the objects its subclasses
 * create, and it passes each event on to a listener held by weak reference. The context must be
 * set before the first object for a facing is created, because objects capture it at that point.
 */
package com.alrabex.toolbox.camera.core;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.alrabex.api.config.TakePictureConfig;
import com.alrabex.api.config.TakePictureParam;
import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.api.videorecord.ITakePictureListener;
import com.alrabex.toolbox.log.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName BaseCameraController
 * @Description 相机业务调度类
 **/
public abstract class BaseCameraController implements ICameraEventCallback{
    /**相机对象列表**/
    protected ConcurrentHashMap<Integer, BaseCameraObject> cameraObjects = new ConcurrentHashMap<Integer, BaseCameraObject>(0);
    /**相机方向**/
    protected CameraDataUtils.CameraFacing facing = CameraDataUtils.CameraFacing.FacingFront;
    /**回调监听**/
    protected WeakReference<ICameraEventCallback> eventCallback = new WeakReference<ICameraEventCallback>(null);
    /**
     * Passed to each camera object when it is created; objects that already exist keep the context
     * they were built with.
     */
    protected Context context = null;

    /**
     * 释放相机资源
     */
    private void releaseObjects() {
        // Releases every cached object but leaves each in the map, so later calls for the same
        // facing reuse these instances rather than building new ones.
        for (Map.Entry<Integer, BaseCameraObject> entry : cameraObjects.entrySet()) {
            BaseCameraObject object = entry.getValue();
            object.release();
        }
    }
    /**
     * Returns the object for the current facing; every delegating method below goes through it, so
     * any of them may trigger creation of that object.
     */
    abstract BaseCameraObject getCameraObject();

    public CameraDataUtils.CameraFacing getFacing() {
        return facing;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置拍照目标View的SurfaceTexture
     * @param previewTexture
     */
    public abstract void setPreviewTexture(SurfaceTexture previewTexture);

    /**
     * 设置相机事件回调
     * @param listener
     */
    public void setEventCallback(ICameraEventCallback listener) {
        // Held weakly, so the caller must keep its own reference to the listener or events are
        // silently dropped.
        eventCallback = new WeakReference<ICameraEventCallback>(listener);
    }

    /**
     * 设置相机参数
     * @param params
     */
    public abstract void setPictureConfig(TakePictureConfig params);

    /**
     * 设置拍照参数
     * @param params
     */
    public abstract void setPictureParam(TakePictureParam params);


    /**
     * 设置自动聚焦回调对象
     * @param listener
     */
    public void setAutoFocusCallback(ICameraAutoFocusCallback listener) {
        getCameraObject().setAutoFocusCallback(listener);
    }

    public void release() {
        releaseObjects();
    }

    public void startPreview() {
        getCameraObject().startPreview();
    }

    public void focusAt(float x, float y, int width, int height, boolean bUsePassive) {
        getCameraObject().focusAt(x, y, width, height, bUsePassive);
    }

    public int getCameraCount() {
        return getCameraObject().getCameraCount();
    }

    public int getCameraId() {
        return getCameraObject().getCameraId();
    }


    public int isOpened() {
        return getCameraObject().getCameraId();
    }

    public void setFlipHorizontal(boolean bFlip) {
        getCameraObject().setFlipHorizontal(bFlip);
    }

    public void setFlipVertical(boolean bFlip) {
        getCameraObject().setFlipVertical(bFlip);
    }

    public void setDataCallback(ICameraDataCallback listener) {
        getCameraObject().setDataCallback(listener);
    }

    /**
     * 设置摄像头方向
     * @param cameraFacing
     */
    public void setFacing(CameraDataUtils.CameraFacing cameraFacing)
    {
        // Only records the new direction; no camera is opened or released here, and the next
        // delegating call picks or creates the object for this facing.
        facing = cameraFacing;
        LogHelper.info("BaseCameraDominate","setCameraFacing cameraFacing:"+cameraFacing);
    }

    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing facing, String errorMsg) {
        // Events from camera objects are forwarded only while the weakly held listener is still
        // reachable; otherwise they are dropped.
        ICameraEventCallback callback = eventCallback.get();
        if (callback != null) {
            callback.onCameraOpenFail(facing, errorMsg);
        }
    }

    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing facing) {
        ICameraEventCallback callback = eventCallback.get();
        if (callback != null) {
            callback.onCameraOpenSuccess(facing);
        }
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, CameraFacingInfo info) {
        ICameraEventCallback callback = eventCallback.get();
        if (callback != null) {
            callback.onCameraPreviewParameter(facing, info);
        }
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing facing) {
        ICameraEventCallback callback = eventCallback.get();
        if (callback != null) {
            callback.onCameraRelease(facing);
        }
    }

    public void setZoom(int level) {
        getCameraObject().setZoom(level);
    }

    public boolean setFlashMode(CameraDataUtils.FlashMode flashMode) {
        return getCameraObject().setFlashMode(flashMode);
    }

    /**
     * 设置拍照回调事件
     * @param listener
     */
    public void setPictureListener(ITakePictureListener listener) {
        getCameraObject().setPictureListener(listener);
    }

    public void setDisplayOrientation(int displayRotation) {
        getCameraObject().setDisplayOrientation(displayRotation);
    }

    /**
     * 拍照
     * @param materialType
     * @return
     */
    public long captureImage(CameraDataUtils.CameraOpenParams materialType) {
        BaseCameraObject object = getCameraObject();
        return object.captureImage(materialType);
    }

    /**
     * 切换前后摄像头
     * @param type
     * @param config
     */
    public void switchCamera(CameraDataUtils.CameraOpenParams type, TakePictureConfig config)
    {
        // Taken before the facing is toggled, so the open check below is made on the camera being
        // left.
        BaseCameraObject camera = getCameraObject();
        // 获取相机实例个数
        int cameraCout = camera.getCameraCount();

        // With zero or one camera there is nothing to switch to, and facing is left unchanged.
        if (cameraCout <= 1) {
            LogHelper.error("BaseCameraDominate","switchCamera failed");
            return ;
        }
        // Facing is flipped before the open check, so it stays flipped even when the old camera is
        // not open and no restart follows.
        toggleFacing();
        if (camera.isOpened()) {
            // Releases every cached object, then applies the config and starts a capture on the
            // object for the new facing, which getCameraObject creates if it is not cached yet.
            release();
            setPictureConfig(config);
            captureImage(type);
        } else {
            LogHelper.error("BaseCameraDominate","switchCamera fail : camera is not open");
        }
    }

    /**
     * Any facing other than front or back is left as it is.
     */
    protected void toggleFacing() {
        if (this.facing == CameraDataUtils.CameraFacing.FacingFront) {
            this.facing = CameraDataUtils.CameraFacing.FacingBack;
        } else if (this.facing == CameraDataUtils.CameraFacing.FacingBack) {
            this.facing = CameraDataUtils.CameraFacing.FacingFront;
        }
    }
}
