/*
 * Runs a camera preview through a Camera2 extension session that is fixed to the HDR extension, as
 * a subclass of Camera2Impl that overrides camera selection, session creation, repeating-request
 * updates and session closing. selectCamera picks among cameras that report at least one extension
 * and the backward-compatible capability. It prefers the facing stored in CameraFacingSettings;
 * otherwise it takes the first such camera and writes that camera's facing back to the settings.
 * createCaptureSession starts an asynchronous session build, and the state callback stores the
 * session and starts the repeating request under the shared lock. Every callback is delivered on
 * the main thread.
 */
package com.alrabex.toolbox.camera.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraExtensionCharacteristics;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.ExtensionSessionConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.toolbox.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Extension sessions and CameraExtensionCharacteristics require API level 31, so the whole class
 * is gated on Android S.
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public class ExtensionCamera2Controller extends Camera2Impl {
    private static final String TAG = "ExtensionCamera2Controller";

    /**
     * Only onConfigured assigns this and closeCaptureSession clears it. While it is null,
     * applyRepeatingRequest returns without doing anything.
     */
    private CameraExtensionSession extensionSession;

    /**
     * Posts each runnable to the main looper, so session state callbacks and capture callbacks all
     * run on the main thread.
     */
    private final Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;

    /**
     * Each override logs the event name and then delegates to the superclass implementation. No
     * state is changed here.
     */
    private CameraExtensionSession.ExtensionCaptureCallback extensionCaptureCallback = new CameraExtensionSession.ExtensionCaptureCallback() {

        @Override
        public void onCaptureFailed(@NonNull CameraExtensionSession session,
                                    @NonNull CaptureRequest request) {
            LogHelper.info(TAG, "onCaptureFailed");
            super.onCaptureFailed(session, request);
        }

        @Override
        public void onCaptureProcessStarted(@NonNull CameraExtensionSession session,
                                            @NonNull CaptureRequest request) {
            LogHelper.info(TAG, "onCaptureProcessStarted");
            super.onCaptureProcessStarted(session, request);
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraExtensionSession session,
                                             int sequenceId) {
            LogHelper.info(TAG, "onCaptureSequenceAborted");
            super.onCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureSequenceCompleted(@NonNull CameraExtensionSession session,
                                               int sequenceId) {
            LogHelper.info(TAG, "onCaptureSequenceCompleted");
            super.onCaptureSequenceCompleted(session, sequenceId);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraExtensionSession session,
                                     @NonNull CaptureRequest request, long timestamp) {
            LogHelper.info(TAG, "onCaptureStarted");
            super.onCaptureStarted(session, request, timestamp);
        }
    };

    public ExtensionCamera2Controller(Context context, CameraDataUtils.CameraFacing facing,
                                      ICameraEventCallback callback, int mode) {
        super(context, facing, callback, mode);
    }

    /**
     * Builds a log label for each extension constant, each followed by a space. For example, [3,
     * 4] gives "EXTENSION_HDR EXTENSION_NIGHT ", any value outside 0 to 4 gives EXTENSION_UNKNOWN,
     * and an empty list gives the text "null".
     */
    private String desc(List<Integer> list) {
        if (list.isEmpty()) {
            return "null";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            int extension = list.get(i);
            if (extension == 0) {
                s.append("EXTENSION_AUTOMATIC");
            } else if (extension == 1) {
                s.append("EXTENSION_BEAUTY");
            } else if (extension == 2) {
                s.append("EXTENSION_BOKEH");
            } else if (extension == 3) {
                s.append("EXTENSION_HDR");
            } else if (extension == 4) {
                s.append("EXTENSION_NIGHT");
            } else {
                s.append("EXTENSION_UNKNOWN");
            }
            s.append(" ");
        }
        return s.toString();
    }

    /**
     * Keeps the order of getCameraIdList. A camera is kept only when its extension list is
     * non-empty and it has the backward-compatible capability. A CameraAccessException is rethrown
     * unchecked, and selectCamera's catch-all turns it into a false result.
     */
    private List<String> getExtensionCameraIds(CameraManager cameraManager) {
        List<String> cameraIds = new ArrayList<>();
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            for (String cameraId : cameraIdList) {
                CameraExtensionCharacteristics extensionCharacteristics =
                        cameraManager.getCameraExtensionCharacteristics(cameraId);
                List<Integer> supportedExtensions = extensionCharacteristics.getSupportedExtensions();
                LogHelper.info(TAG, String.format(Locale.getDefault(), "getSupportedExtensions : cameraId = %s  %s ", cameraId, desc(supportedExtensions)));
                if (!extensionCharacteristics.getSupportedExtensions().isEmpty()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                    // Only backward-compatible cameras are used
                    boolean isBackwardCompatible = false;
                    for (int capability : capabilities) {
                        if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) {
                            isBackwardCompatible = true;
                            break;
                        }
                    }
                    if (isBackwardCompatible) {
                        cameraIds.add(cameraId);
                    }
                }
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
        return cameraIds;
    }

    /**
     * Returns true only after cameraId and cameraCharacteristics have both been set. A match on
     * the requested facing wins; otherwise the first extension-capable camera is used.
     */
    @Override
    protected boolean selectCamera() {
        boolean ret = false;
        LogHelper.info(TAG, "chooseCameraByFacing");
        try {
            List<String> cameraIds = getExtensionCameraIds(cameraManager);
            if (cameraIds.isEmpty()) {
                LogHelper.error(TAG, "extensionCameraIds isEmpty");
                return false;
            }

            // lensFacingMap translates the stored CameraFacing into a LENS_FACING constant, and
            // the result is unboxed into an int here.
            int needCameraType = lensFacingMap.get(CameraFacingSettings.getCameraFacing());
            CameraCharacteristics characteristics;

            for (String cameraId : cameraIds) {
                characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer cameraType = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A camera with no LENS_FACING value aborts the whole selection with false instead
                // of being skipped.
                if (cameraType == null) {
                    LogHelper.error(TAG, "Unexpected state: LENS_FACING null");
                    return false;
                }
                // needCameraType is an int, so cameraType is unboxed and the two are compared by
                // value.
                if (cameraType == needCameraType) {
                    this.cameraId = cameraId;
                    this.cameraCharacteristics = characteristics;
                    return true;
                }
            }

            // This is reached when no extension-capable camera faces the requested way. For
            // example, if front is requested but only the back camera lists extensions, the back
            // camera's id is used here.
            LogHelper.info(TAG, "chooseCameraByFacing by default");
            cameraId = cameraIds.get(0);
            this.cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

            Integer facing = this.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == null) {
                LogHelper.error(TAG, "Unexpected state: LENS_FACING null");
                return false;
            }

            // Writes the facing of the camera actually chosen back into CameraFacingSettings, so
            // the stored setting matches the open lens.
            for (Map.Entry<CameraDataUtils.CameraFacing, Integer> entry : lensFacingMap.entrySet()) {
                if (entry.getValue() == facing) {
                    CameraFacingSettings.setCameraFacing(entry.getKey());
                    return true;
                }
            }
            // If no map entry matches the lens facing, the setting becomes FacingBack while
            // cameraId stays the camera picked above.
            CameraFacingSettings.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack);
            ret = true;
        } catch (Exception e) {
            // Any exception, including the unchecked one from getExtensionCameraIds, leaves ret
            // false.
            e.printStackTrace();
            LogHelper.error(TAG, "chooseCameraByFacingExtensions exception : " + e.toString());
        }
        return ret;
    }

    /**
     * Stops the current repeating request and submits a new one built from requestBuilder, so any
     * changes made to the builder take effect. This does nothing until onConfigured has stored a
     * session.
     */
    @Override
    protected void applyRepeatingRequest() {
        try {
            if (null == extensionSession) {
                return;
            }
            extensionSession.stopRepeating();
            extensionSession.setRepeatingRequest(requestBuilder.build(), callbackExecutor,
                    extensionCaptureCallback);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void createCaptureSession() {
        LogHelper.info(TAG, "startCaptureSession");

        // Returns silently unless the device is open and both the preview surface and the image
        // reader exist. It also does nothing if the SurfaceTexture reference has been cleared.
        if (!isOpened() || previewSurface == null || imageReader == null) {
            return;
        }

        SurfaceTexture surfaceTexture = surfaceTextureRef.get();

        if (null != surfaceTexture) {

            // Sizes the texture's buffers to previewSize before the session is configured with the
            // preview surface.
            surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
            Camera2ExtensionSessionStateCallback2 sessionStateCallback = new Camera2ExtensionSessionStateCallback2();
            try {
                // An extension session's repeating request may target the preview surface only.
                requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                requestBuilder.addTarget(previewSurface);

                // The image reader surface is registered as a second session output but is not a
                // target of the repeating preview request.
                List<OutputConfiguration> outputConfigurations = new ArrayList<>();
                outputConfigurations.add(new OutputConfiguration(previewSurface));
                outputConfigurations.add(new OutputConfiguration(imageReader.getSurface()));

                // The extension type is always HDR, whichever extensions the chosen camera
                // reported during selection.
                ExtensionSessionConfiguration extensionConfiguration = new ExtensionSessionConfiguration(
                        CameraExtensionCharacteristics.EXTENSION_HDR, outputConfigurations,
                        callbackExecutor, sessionStateCallback);

                // Session creation is asynchronous; the preview starts only when onConfigured runs
                // on callbackExecutor.
                cameraDevice.createExtensionSession(extensionConfiguration);
            } catch (CameraAccessException e) {
                // Each failure is only logged. extensionSession stays null, so no preview starts
                // and applyRepeatingRequest remains inert.
                LogHelper.error(TAG, "Failed to start camera session:" + e.getMessage());
            } catch (IllegalArgumentException e) {
                LogHelper.error(TAG, "Failed to start camera session:" + e.getMessage());
            } catch (Exception e) {
                LogHelper.error(TAG, "Failed to start camera session:" + e.getMessage());
            }
        }
    }

    private class Camera2ExtensionSessionStateCallback2 extends CameraExtensionSession.StateCallback {

        @Override
        public void onConfigured(@NonNull CameraExtensionSession session) {
            LogHelper.info(TAG, "onConfigured");
            // Holds the lock shared with the base class. If cameraDevice became null before
            // configuration finished, the new session is not stored and no request is sent.
            synchronized (lock) {
                if (null == cameraDevice) {
                    LogHelper.info(TAG, "Camera2 configured, but camera is closed");
                    return;
                }
                LogHelper.info(TAG, "Camera2.CameraCaptureSession configured");
                extensionSession = session;
                // The FPS range is put into the builder before the first repeating request, and
                // later rebuilds in applyRepeatingRequest keep it.
                if (fpsRange != null) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                }
                try {
                    extensionSession.setRepeatingRequest(requestBuilder.build(), callbackExecutor,
                            extensionCaptureCallback);
                } catch (CameraAccessException e) {
                    LogHelper.errorWithCause(TAG,
                            "Failed to start camera preview because it couldn't access camera", e);
                } catch (IllegalStateException e) {
                    LogHelper.errorWithCause(TAG, "Failed to start camera preview.", e);
                }

            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraExtensionSession session) {
            // Only logs the failure; extensionSession stays null, so no preview runs.
            LogHelper.error(TAG, "onConfigureFailed");
        }
    }

    @Override
    protected void closeCaptureSession() {
        // The field is cleared even when close throws, and a second call finds null and does
        // nothing.
        if (null != extensionSession) {
            try {
                extensionSession.close();
            } catch (CameraAccessException e) {
                e.printStackTrace();
                LogHelper.error(TAG, "mCameraExtensionSession close error : " + e);
            }
            extensionSession = null;
        }
    }


}
