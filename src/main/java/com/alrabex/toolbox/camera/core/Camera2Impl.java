/*
 * Opens and drives one camera through the Camera2 API, sending preview frames to a SurfaceTexture
 * and, through an ImageReader, as byte arrays to a data callback. captureImage picks a camera by
 * facing, chooses preview and picture sizes and an FPS range, creates the ImageReader and starts
 * an asynchronous open. deviceCallback then stores the device and calls createCaptureSession, and
 * sessionCallback applies FPS, focus and flash before starting the repeating request. The session
 * needs an open device, a preview surface and the reader, so both onOpened and setPreviewTexture
 * try to build it and whichever runs second does. Setters edit the shared requestBuilder under
 * lock and resubmit it through applyRepeatingRequest, while release tears everything down and
 * clears initFlag so a device that opens late is not kept.
 */
package com.alrabex.toolbox.camera.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.view.Surface;

import com.alrabex.api.config.TakePictureConfig;
import com.alrabex.api.config.TakePictureParam;
import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.toolbox.camera.utils.CameraUtils;
import com.alrabex.toolbox.log.LogHelper;
import com.alrabex.toolbox.statistics.CameraStatistics;
import com.alrabex.toolbox.statistics.Stopwatch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callbacks from the device, the session and the ImageReader are registered with a null handler,
 * so they arrive on the Looper of the thread that registered them, while shared fields are guarded
 * by the inherited lock.
 */
@TargetApi(21)
public class Camera2Impl extends BaseCameraObject {
    private static final String TAG = "Camera2ObjectImpl";

    /**
     * Maps the library facing to the Camera2 LENS_FACING constant. selectCamera looks it up
     * forward to find a matching id, and in reverse to name the facing of a fallback camera. Only
     * two entries exist, so any other lens value falls back to FacingBack.
     */
    protected static final HashMap<CameraDataUtils.CameraFacing, Integer> lensFacingMap;
    static {
        lensFacingMap = new HashMap<>();
        //init hashMap
        lensFacingMap.put(CameraDataUtils.CameraFacing.FacingBack, CameraCharacteristics.LENS_FACING_BACK);
        lensFacingMap.put(CameraDataUtils.CameraFacing.FacingFront, CameraCharacteristics.LENS_FACING_FRONT);
    }

    protected CameraManager   cameraManager        = null;
    protected CameraDevice    cameraDevice         = null;
    /**
     * Set by selectCamera and used by openCameraDevice, so selection must finish before the open
     * request.
     */
    protected String          cameraId;
    protected CameraCharacteristics cameraCharacteristics = null;
    /**
     * Copy of the chosen preview size. It sizes the ImageReader, the SurfaceTexture buffer and the
     * width and height reported in cameraInfo.
     */
    protected CameraDataUtils.CameraSize previewSize  = null;
    /**
     * Stays at its previous value when the device lists no FPS ranges. onConfigured applies it
     * only when non-null.
     */
    protected Range<Integer> fpsRange = null;
    /**
     * Held weakly so this object does not keep the texture reachable. createCaptureSession gives
     * up if the texture has already been collected.
     */
    protected WeakReference<SurfaceTexture> surfaceTextureRef = new WeakReference<>(null);
    protected Surface          previewSurface       = null;
    protected ImageReader      imageReader          = null;
    /**
     * Null until the first capture session is created, and several setters return early while it
     * is null. createCaptureSession replaces it, so crop region and metering regions set earlier
     * do not carry over to a new session.
     */
    protected CaptureRequest.Builder requestBuilder       = null;
    /**
     * Set in onConfigured. It is cleared either by closeCaptureSession or by onClosed for this
     * same session.
     */
    private CameraCaptureSession captureSession      = null;
    /**
     * Passed back into imageToBytes on every frame and replaced by the array it returns, so one
     * array can be reused from frame to frame. The data callback receives that same array.
     */
    private byte[]               frameBuffer         = null;
    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader imageReader) {
            // Returns null when no image is queued. Each acquired image must be closed, because
            // the reader holds at most three and stops delivering once they are all in use.
            Image image = imageReader.acquireNextImage();
            if (image == null)
                return;

            // The output format is chosen per frame: NV21 when face detection is enabled for this
            // context, otherwise the YUV_888_Skip1 format.
            CameraDataUtils.CameraDataFormat format = CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1;
            if(com.alrabex.facedetection.FaceDetectionManager.getInstance(context).isEnabled())
                format = CameraDataUtils.CameraDataFormat.CameraDataNV21;
            frameBuffer = CameraUtils.imageToBytes(image, frameBuffer, format);
            ICameraDataCallback callback = dataCallback.get();
            if(callback != null)
                callback.onCameraData(frameBuffer, format);

            image.close();
        }
    };
    private ArrayList<CameraDataUtils.CameraSize> previewSizes = new ArrayList<>();
    private ArrayList<CameraDataUtils.CameraSize> pictureSizes = new ArrayList<>();
    private CameraDataUtils.CameraSize          pictureSize           = null;
    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // Runs under lock because release may close the device concurrently. A session that
            // configures after the device was dropped is not stored.
            synchronized (lock) {
                if (cameraDevice == null) {
                    LogHelper.info(TAG,"Camera2 configured, but camera is closed");
                } else {
                    LogHelper.info(TAG,"Camera2.CameraCaptureSession configured");
                    captureSession = session;
                    // FPS, focus and flash are written into the builder before preview starts.
                    // Because captureSession is already set here, applyFocusMode submits a
                    // repeating request itself, and the call below resubmits it with the flash
                    // settings included.
                    if (fpsRange != null) {
                        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                    }
                    applyFocusMode();

                    setFlashMode(flashMode);

                    try {
                        captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                    } catch (CameraAccessException ex) {
                        LogHelper.logException(TAG, "Failed to start camera preview because it couldn't access camera", ex);
                    } catch (IllegalStateException ex) {
                        LogHelper.logException(TAG, "Failed to start camera preview.", ex);
                    }
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            LogHelper.error(TAG,"Failed to configure capture session.");
        }

        @Override
        public void onClosed(CameraCaptureSession session) {
            LogHelper.info(TAG,"Camera2.CameraCaptureSession closed");
            synchronized (lock) {
                // Only the stored session is cleared, so when an old session closes after a newer
                // one has been configured, the newer one stays in place.
                if (captureSession != null && captureSession.equals(session)) {
                    captureSession = null;
                }
            }
        }
    };
    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            CameraStatistics.getInstance().recordTime(0,System.currentTimeMillis());
            LogHelper.info(TAG,"Camera2 open:" + camera.getId());
            synchronized (lock) {
                // A device that opens after release() is closed at once.
                if (!initFlag.get()) {
                    camera.close();
                    return;
                }
                // Once the device is stored, createCaptureSession builds the session, unless no
                // preview texture has been set yet; in that case setPreviewTexture builds it
                // later.
                cameraDevice = camera;
                cameraInfo.state = CameraDataUtils.CameraState.CameraStateOpen;
                createCaptureSession();
            }

            // The success callback runs outside the lock, so the listener can call back into this
            // object without holding the monitor.
            ICameraEventCallback callback = eventCallback.get();
            if(callback != null) {
                callback.onCameraOpenSuccess(cameraInfo.getFacing());
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            LogHelper.info(TAG,"Camera2 disconnect");
            synchronized (lock) {
                // Closes the device and drops the reference.
                camera.close();
                cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            CameraStatistics.getInstance().recordTime(0,System.currentTimeMillis());
            // Logs 0 as the id when no device object was passed.
            LogHelper.error(TAG,"Camera2 error:" + (camera != null?camera.getId():0) + ", errorCode:" + error);
            synchronized (lock) {
                if (camera != null) {
                    camera.close();
                }
                cameraDevice = null;
            }

            // Every device error is reported through onCameraOpenFail, whether it happens during
            // opening or later while the camera runs.
            ICameraEventCallback callback = eventCallback.get();
            if(callback != null)
                callback.onCameraOpenFail(cameraInfo.getFacing(), "errorCode:" + error);
        }

        @Override
        public void onClosed(CameraDevice camera) {
            LogHelper.info(TAG,"Camera2 close:" + (camera != null?camera.getId():0));

            ICameraEventCallback callback = eventCallback.get();
            if(callback != null)
                callback.onCameraRelease(cameraInfo.getFacing());
        }
    };
    /**
     * Set just before openCamera, and cleared at the start of captureImage and in release.
     * onOpened checks it, so a device arriving after release is closed instead of stored.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);
    /**
     * Passed to CameraUtils.isCameraSupported for each camera id during selection.
     */
    private int cameraIndex;
    /**
     * The last clamped value applied by setDisplayOrientation. getCameraId returns it, and
     * captureImage resets it to 0.
     */
    private int zoomLevel = 0;

    /**
     * Only obtains the CameraManager. No camera is selected or opened until captureImage.
     */
    public Camera2Impl(Context context, CameraDataUtils.CameraFacing facing, ICameraEventCallback callback, int cameraIndex){
        super(context, facing, callback);

        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        this.cameraIndex = cameraIndex;
    }

    @Override
    public void setAutoFocusCallback(ICameraAutoFocusCallback callback) {
        // After the base class stores the callback, the focus mode is recomputed and resubmitted.
        // Before a session exists, applyFocusMode has no builder and returns without effect.
        super.setAutoFocusCallback(callback);

        applyFocusMode();
    }


    /**
     * AF is forced OFF when the device lists no AF modes or only OFF, for example a fixed-focus
     * camera reporting [OFF]. Otherwise it uses CONTINUOUS_PICTURE when featureEnabled is set and
     * CONTINUOUS_VIDEO when it is not. The builder is non-null only after selectCamera has set
     * cameraCharacteristics, so the lookup below has its source.
     */
    private void applyFocusMode() {
        synchronized (lock) {
            if (requestBuilder == null) {
                return;
            }
            int[] availableAfModes = cameraCharacteristics.get(
                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (availableAfModes == null
                    || availableAfModes.length == 0
                    || (availableAfModes.length == 1
                    && availableAfModes[0] == CameraMetadata.CONTROL_AF_MODE_OFF)) {
                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CameraMetadata.CONTROL_AF_MODE_OFF);
            } else if (featureEnabled) {
                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {
                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            }

            applyRepeatingRequest();
        }
    }

    /**
     * Takes the last listed range as it stands, without comparing ranges. For example, with
     * [15,15], [7,30], [30,30] it stores 30..30 in both cameraInfo.fpsRange and fpsRange.
     */
    private void chooseFpsRange() {
        Range<Integer>[] fpsRanges = cameraCharacteristics
                .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRanges.length > 0) {
            /**
             * 获取最后一个FPS范围
             */
            cameraInfo.fpsRange[0] = fpsRanges[fpsRanges.length - 1].getLower();
            cameraInfo.fpsRange[1] = fpsRanges[fpsRanges.length - 1].getUpper();
            fpsRange = new Range<>(cameraInfo.fpsRange[0], cameraInfo.fpsRange[1]);
        }
    }

    /**
     * Closes any earlier reader before creating a YUV_420_888 reader at the preview size with room
     * for three images, the buffer count the frame listener depends on.
     */
    private void setupImageReader() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        imageReader = ImageReader.newInstance(
                previewSize.width, previewSize.height,
                ImageFormat.YUV_420_888,
                3);
        imageReader.setOnImageAvailableListener(imageListener, null);
    }


    /**
     * Collects the SurfaceTexture output sizes and lets CameraUtils pick one against the requested
     * size, display rotation and resolution mode. It always returns true, so captureImage checks
     * for a zero width or height instead.
     */
    private boolean choosePreviewSize(final StreamConfigurationMap configurationMap){
        collectPreviewSizes(configurationMap);
        CameraDataUtils.CameraSize previewSizeTmp = CameraUtils.chooseOptimalSize(
                displayRotation,
                previewWidth,
                previewHeight,
                0.05,
                previewSizes,
                resolutionMode);

        previewSize = new CameraDataUtils.CameraSize(previewSizeTmp);

        return true;
    }

    /**
     * JPEG sizes are always collected, but a picture size is chosen only when featureEnabled is
     * set and pictureConfig exists. SET_RESOLUTION matches the configured width and height with
     * the display rotation; any other type picks by resolutionLevel. Every path returns true.
     */
    private boolean choosePictureSize(final StreamConfigurationMap configurationMap){
        collectPictureSizes(configurationMap);
        CameraDataUtils.CameraSize pictureSizeTmp = null;
        if(!featureEnabled || pictureConfig == null){
            return true;
        }

        if (pictureConfig.resolutionSetType == TakePictureConfig.ResolutionSetType.SET_RESOLUTION) {
            pictureSizeTmp = CameraUtils.chooseSizeByResolution(displayRotation, pictureConfig.width, pictureConfig.height, pictureSizes, 0.05, false);
        } else {
            pictureSizeTmp = CameraUtils.chooseSizeByLevel(pictureSizes, pictureConfig.resolutionLevel, 0.05);
        }

        pictureSize = new CameraDataUtils.CameraSize(pictureSizeTmp);
        LogHelper.info(TAG, "setPictureSize " + pictureSizeTmp.width + "x" + pictureSizeTmp.height);

        // A new single-thread executor is created on each open that picks a picture size. release
        // shuts it down only when featureEnabled is set.
        executor = Executors.newSingleThreadExecutor();

        return true;
    }

    /**
     * Writes the AE and flash fields into the given builder but does not resubmit it, so the
     * change reaches the camera with the next request built from that builder. It returns false
     * only when there is no builder.
     */
    private boolean applyFlashMode(CameraDataUtils.FlashMode mode, CaptureRequest.Builder builder){
        synchronized (lock) {
            if (builder == null) {
                return false;
            }
            switch (mode) {
                case FlashOff:
                    builder.set(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_OFF);
                    break;
                case FlashOn:
                    // ON_ALWAYS_FLASH leaves the flash firing to auto-exposure during still
                    // capture, so FLASH_MODE stays OFF here. Torch is the one mode that turns the
                    // flash unit on through FLASH_MODE.
                    builder.set(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_OFF);
                    break;
                case FlashTorch:
                    builder.set(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_TORCH);
                    break;
                case FlashAuto:
                    builder.set(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_OFF);
                    break;
                case FlashRedEye:
                    builder.set(
                            CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    builder.set(
                            CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_OFF);
                    break;
                default:
                    break;
            }
            return true;
        }
    }


    /**
     * Whether auto-exposure (AE) with regions is supported.
     */
    private boolean isAeRegionSupported() {
        // The key may be absent, which yields null. At least one region must be allowed for
        // CONTROL_AE_REGIONS to have any effect.
        Integer maxAeRegions = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return maxAeRegions != null && maxAeRegions >= 1;
    }

    private boolean isAfRegionSupported() {
        // Same test for AF regions. focusAt sets CONTROL_AF_REGIONS only when it passes.
        Integer maxAfRegions = cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return maxAfRegions != null && maxAfRegions >= 1;
    }

    /**
     * Opening is asynchronous: true only means the request was accepted, and the result arrives in
     * deviceCallback. Exceptions other than CameraAccessException propagate to captureImage's
     * catch.
     */
    private boolean openCameraDevice() {
        try {
            cameraManager.openCamera(cameraId, deviceCallback, null);
        }catch (CameraAccessException ex){
            LogHelper.error(TAG,"Failed to open camera:" + cameraId + ", ex:" + ex.getMessage());
            return false;
        }

        return true;
    }

    private void updateDisplayOrientation(){
        // The sensor orientation is stored first because CameraUtils.calculateDisplayOrientation
        // reads it from cameraInfo. A result of -1 keeps the previous displayOrientation.
        cameraInfo.sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        int ret = CameraUtils.calculateDisplayOrientation(displayRotation, cameraInfo);
        if(ret != -1) {
            cameraInfo.displayOrientation = ret;
            LogHelper.info(TAG,"[Camera] mDisplayOrientation=" + cameraInfo.displayOrientation);
        }
        cameraInfo.width = previewSize.width;
        cameraInfo.height = previewSize.height;

        LogHelper.info(TAG, "openCamera width:" + cameraInfo.width + ", height:" + cameraInfo.height + ", displayRotation:" + displayRotation);
        // At rotation 0 or 180 a landscape size is swapped to portrait. For example, a 1280x720
        // preview at rotation 0 is reported as 720x1280.
        if(displayRotation == 0 || displayRotation == 180){
            int width = cameraInfo.width;
            int height = cameraInfo.height;
            if(width > height){
                cameraInfo.width = height;
                cameraInfo.height = width;
                LogHelper.info(TAG, "landscape view, so switch width with width:" + cameraInfo.width + ", height:" + cameraInfo.height + ", displayRotation:" + displayRotation);
            }
        }

        cameraInfo.displayRotation = displayRotation;
        cameraInfo.resolutionMode = resolutionMode;
        // Each open gets the next id from the shared counter, and captureImage returns that id.
        cameraInfo.setSessionId(idCounter.addAndGet(1));
    }


    /**
     * The first pass takes the first supported camera whose facing matches. If none matches, the
     * first listed id is used instead and cameraInfo's facing is rewritten to match it. A
     * supported camera with no LENS_FACING aborts selection with false.
     */
    protected boolean selectCamera(){
        try {
            // The current facing must be a key of lensFacingMap. A missing key unboxes null and
            // throws NullPointerException, which captureImage catches and reports as an open
            // failure.
            int desiredLensFacing = lensFacingMap.get(cameraInfo.getFacing());

            String[] cameraIds = cameraManager.getCameraIdList();
            if(cameraIds.length == 0){
                LogHelper.error(TAG, "No camera available");
                return false;
            }

            CameraCharacteristics characteristics;
            for(String id : cameraIds){
                characteristics = cameraManager.getCameraCharacteristics(id);
                if (!CameraUtils.isCameraSupported(characteristics, cameraIndex)) {
                    continue;
                }

                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if(lensFacing == null){
                    LogHelper.error(TAG,"Unexpected state: LENS_FACING null");
                    return false;
                }
                if(lensFacing == desiredLensFacing){
                    cameraId = id;
                    cameraCharacteristics = characteristics;
                    return true;
                }
            }

            // In the fallback, the first camera must still pass isCameraSupported, or selection
            // fails.
            cameraId = cameraIds[0];
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            if (!CameraUtils.isCameraSupported(cameraCharacteristics, cameraIndex)) {
                return false;
            }

            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if(lensFacing == null){
                LogHelper.error(TAG,"Unexpected state: LENS_FACING null");
                return false;
            }

            //映射方式 到自己代码中
            for(Map.Entry<CameraDataUtils.CameraFacing, Integer> entry : lensFacingMap.entrySet()){
                if(entry.getValue() == lensFacing){
                    cameraInfo.setFacing(entry.getKey());
                    return true;
                }
            }

            // Reached when the fallback lens has a facing outside the map; it is then treated as
            // FacingBack.
            cameraInfo.setFacing(CameraDataUtils.CameraFacing.FacingBack);
        }
        catch (CameraAccessException ex){
            LogHelper.error(TAG,"Failed to get a list of camera devices ex:" + ex.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Lists all JPEG output sizes as CameraSize values, replacing any earlier list.
     */
    protected void collectPictureSizes(final StreamConfigurationMap configMap){
        pictureSizes.clear();
        int formatStill = ImageFormat.JPEG;
        android.util.Size[] pictureSizeAll = configMap.getOutputSizes(formatStill);
        for(final android.util.Size size : pictureSizeAll){
            pictureSizes.add(new CameraDataUtils.CameraSize(size.getWidth(), size.getHeight()));
        }
    }

    /**
     * Lists the sizes the camera can stream to a SurfaceTexture, which is the class of output the
     * preview uses.
     */
    protected void collectPreviewSizes(final StreamConfigurationMap configMap){
        previewSizes.clear();
        Class klass = SurfaceTexture.class;
        android.util.Size[] previewSizeAll = configMap.getOutputSizes(klass);
        for(final android.util.Size size : previewSizeAll){
            previewSizes.add(new CameraDataUtils.CameraSize(size.getWidth(), size.getHeight()));
        }
    }

    /**
     * Does nothing without a session. Otherwise it stops the current repeating request and
     * restarts it from the builder's current settings. It does not take the lock itself; most
     * callers already hold it.
     */
    protected void applyRepeatingRequest() {
        try {
            if (captureSession == null) {
                return;
            }
            captureSession.stopRepeating();
            captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs all three of an open device, a preview Surface and the reader, and returns quietly
     * otherwise, so it can be called from both onOpened and setPreviewTexture.
     */
    protected void createCaptureSession(){
        if(!isOpened()){
            return;
        }
        if(previewSurface == null || imageReader == null){
            return;
        }

        SurfaceTexture surfaceTexture = surfaceTextureRef.get();
        if(surfaceTexture == null){
            return;
        }
        // The texture's buffer is sized to the chosen preview size so the camera output matches
        // the reader's frames.
        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);

        try {
            // The request targets both surfaces, so every repeating frame reaches the display and
            // the frame listener. Creating a session on a device closes any earlier session on it.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            requestBuilder.addTarget(previewSurface);
            requestBuilder.addTarget(imageReader.getSurface());

            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), sessionCallback, null);
        }
        catch(CameraAccessException ex){
            LogHelper.error(TAG,"Failed to start camera session:" + ex.getMessage());
        }catch(IllegalArgumentException ex){
            LogHelper.error(TAG,"Failed to start camera session:" + ex.getMessage());
        }catch(Exception ex){
            LogHelper.error(TAG,"Failed to start camera session:" + ex.getMessage());
        }
    }

    /**
     * The field is nulled at once, so when onClosed arrives later it finds no matching session to
     * clear.
     */
    protected void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * 释放相机
     */
    @Override
    public void release() {
        // initFlag is cleared first so a pending onOpened closes its device. The session is closed
        // before the device, and the reader after it. Any Throwable is logged, not rethrown, and
        // the release callback still runs outside the lock.
        LogHelper.info(TAG,"CameraObject.release. cameraFacing=" + cameraInfo.getFacing());
        synchronized (lock) {
            try {
                initFlag.set(false);
                closeCaptureSession();

                if(cameraDevice != null) {
                    cameraDevice.close();
                    cameraDevice = null;
                }

                if(imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }

                cameraInfo.reset();
                if (featureEnabled && executor != null) {
                    executor.shutdown();
                }

                LogHelper.info(TAG,"releaseCamera -- done");
            } catch (final Throwable e) {
                LogHelper.error(TAG,"releaseCamera error! "  + e);
            }
        }

        ICameraEventCallback callback = eventCallback.get();
        if(callback != null)
            callback.onCameraRelease(cameraInfo.getFacing());
    }

    @Override
    public void focusAt(final float x, final float y, final int w, final int h, boolean rotateCoord) {
        if (requestBuilder == null) {
            return;
        }
        Rect activeRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float yCoord  = x / w * (float)activeRect.height();
        float xCoord  = y / h * (float)activeRect.width();
        MeteringRectangle focusArea = new MeteringRectangle(Math.max((int)xCoord - timeoutMillis, 0), Math.max((int)yCoord - timeoutMillis, 0), timeoutMillis * 2, timeoutMillis*2, 999);

        if(isAfRegionSupported()){
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusArea});

            // AF regions only work in AUTO control and AF mode, so both are switched before the
            // START trigger. The continuous mode stays off until applyFocusMode runs again.
            requestBuilder.set(
                    CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO);
            requestBuilder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CameraMetadata.CONTROL_AF_MODE_AUTO);
            requestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
        }

        if(isAeRegionSupported()){
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{focusArea});

            requestBuilder.set(
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        }

        // The one-shot request keeps the START triggers. The builder is then reset to IDLE before
        // the repeating request restarts, so each trigger fires once, through the single capture
        // below.
        CaptureRequest triggerRequest = requestBuilder.build();
        requestBuilder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        requestBuilder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        applyRepeatingRequest();
        try {
            if (captureSession != null) {
                captureSession.capture(triggerRequest, null, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCameraCount() {
        synchronized (lock) {
            int result = 0;
            try {
                String[] cameraIdlist = cameraManager.getCameraIdList();
                if (cameraIdlist == null) {
                    result = 0;
                } else {
                    result = cameraIdlist.length;
                }
            } catch (final CameraAccessException e) {
                LogHelper.error(TAG,"getCameraCount error:" + e.getMessage());
                result = 0;
            }

            return result;
        }
    }

    @Override
    public int getOrientation() {
        synchronized (lock) {
            if (cameraCharacteristics != null) {
                float aFloat = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                return (int) (aFloat * 10);
            }
            return 0;
        }
    }

    @Override
    public int getCameraId() {
        synchronized (lock) {
            return zoomLevel;
        }
    }

    @Override
    public void setFlipHorizontal(boolean enable) {
        synchronized (lock) {
            if (requestBuilder == null) {
                return;
            }
            if (enable) {
                requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
            }
            applyRepeatingRequest();
        }
    }

    @Override
    public void setFlipVertical(boolean flip) {

    }

    @Override
    public void setZoom(int level) {

    }

    @Override
    public long captureImage(CameraDataUtils.CameraOpenParams params) {
        Stopwatch stopwatch = new Stopwatch();
        LogHelper.info(TAG, "[Camera] open camera, expectWidth=" + params.expectWidth + " expectHeight=" + params.expectHeight
                + ", displayRotation=" + params.displayRotation + ", resolutionMode=" + params.resolutionMode);

        synchronized (lock) {
            // An existing device or reader is released first. If either is still set afterwards,
            // the open is refused.
            if(cameraDevice != null || imageReader != null){
                release();
                if(cameraDevice != null || imageReader != null){
                    LogHelper.error(TAG,"camera already initialized, should release first!");
                    return -1;
                }
            }
            zoomLevel = 0;
            // Kept false while configuring, so a device from an earlier request that opens now is
            // closed by onOpened.
            initFlag.set(false);
            try {
                if (!selectCamera()) {
                    LogHelper.error(TAG,"can not choose camera by facing!");
                    return -1;
                }

                // 根据相机特性计算预览尺寸和图像尺寸
                previewWidth = params.expectWidth;
                previewHeight = params.expectHeight;
                displayRotation = params.displayRotation;
                resolutionMode = params.resolutionMode;

                StreamConfigurationMap configMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if(configMap == null){
                    LogHelper.error(TAG,"Failed to get configuration map: " + cameraId);
                    return -1;
                }
                choosePreviewSize(configMap);
                //预览大小没找到
                if(previewSize.width == 0 || previewSize.height == 0){
                    LogHelper.error(TAG,"No preview size for facing:" + cameraInfo.getFacing());
                    return -1;
                }
                // The reader is created only after the preview size is known, because it is
                // allocated at that size.
                choosePictureSize(configMap);
                //设置 imageReader 为了从相机得到图像数据
                setupImageReader();

                chooseFpsRange();

                //打开相机
                initFlag.set(true);
                if (!openCameraDevice()) {
                    LogHelper.error(TAG,"open camera failed for facing:" + cameraInfo.getFacing());
                    return -1;
                }
                //获得屏幕方向
                updateDisplayOrientation();
                LogHelper.info(TAG, "openCamera success!!!, " + cameraInfo.toString());
            } catch (final Throwable e) {
                // Any failure during setup marks the camera closed and reports it as an open
                // failure.
                LogHelper.error(TAG,"[exception] openCamera error! " + e);
                cameraDevice = null;
                cameraInfo.state = CameraDataUtils.CameraState.CameraStateClosed;
                ICameraEventCallback callback = eventCallback.get();
                if(callback != null)
                    callback.onCameraOpenFail(cameraInfo.getFacing(), "Unable to open camera");

                return -1;
            }
        }
        LogHelper.infoWithSource(this, "[camera] open camera2 cost:  " + stopwatch.elapsed());
        // The preview parameters are reported outside the lock, after the open request has been
        // accepted.
        ICameraEventCallback eventCallback = this.eventCallback.get();
        if(eventCallback != null)
            eventCallback.onCameraPreviewParameter(this.cameraInfo.getFacing(), this.cameraInfo);

        return cameraInfo.getSessionId();
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        synchronized (lock) {
            if (cameraCharacteristics != null) {
                Rect activeRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                int zoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue() * 10;
                if (degrees > zoom) {
                    degrees = zoom;
                } else if (degrees < 0) {
                    degrees = 0;
                }
                int minCropWidth = activeRect.width() / zoom;
                int minCropHeight = activeRect.height() / zoom;
                int croppableWidth = activeRect.width() - minCropWidth;
                int croppableHeight = activeRect.height() - minCropHeight;
                int stepX = croppableWidth / 100;
                int stepY = croppableHeight / 100;
                int offsetX = (stepX * degrees);
                int offsetY = (stepY * degrees);
                Rect cropRegion = new Rect(offsetX, offsetY, (activeRect.width() - offsetX), (activeRect.height() - offsetY));
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                zoomLevel = degrees;
                applyRepeatingRequest();
            }
        }
    }

    @Override
    public boolean setFlashMode(CameraDataUtils.FlashMode mode) {
        return applyFlashMode(mode, requestBuilder);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surface) {
        synchronized (lock) {
            if (surfaceTextureRef.get() == surface) {
                return;
            }

            if(previewSurface != null){
                previewSurface.release();
                previewSurface = null;
            }

            surfaceTextureRef = new WeakReference<>(surface);
            previewSurface = new Surface(surfaceTextureRef.get());

            createCaptureSession();
        }
    }

    @Override
    public void setPictureParam(TakePictureParam param) {

    }

    @Override
    public void startPreview() {
        applyFocusMode();
    }

    @Override
    public boolean isOpened(){
        return cameraDevice != null;
    }
}
