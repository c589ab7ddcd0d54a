/*
 * Receives camera lifecycle callbacks and logs each one under the CameraListener tag. Only an open
 * failure goes further: it is posted on the Sly bus as an OpenCameraFailMessage carrying the
 * facing and the error text, so subscribers can react to it.
 */
package com.vi.minivideo.main.camera.record.presenter;

import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.toolbox.camera.core.ICameraEventCallback;
import com.alrabex.toolbox.camera.core.CameraFacingInfo;

import app.message.OpenCameraFailMessage;
import logging.Logger;
import tv.athena.core.sly.Sly;

public class CameraEventListener implements ICameraEventCallback {

    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String err) {
        Logger.info("CameraListener", "onCameraOpenFail" + cameraFacing);
        // The facing is sent as its enum ordinal, so receivers depend on the declaration order of
        // CameraFacing.
        OpenCameraFailMessage failMessage = new OpenCameraFailMessage(cameraFacing.ordinal(), err);
        Sly.Companion.postMessage(failMessage);

    }

    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.info("CameraListener", "onCameraOpenSuccess" + cameraFacing);
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, CameraFacingInfo cameraFacingInfo) {
        Logger.info("CameraListener", "onCameraPreviewParameter" + cameraFacing);
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.info("CameraListener", "onCameraRelease" + cameraFacing);
    }
}
