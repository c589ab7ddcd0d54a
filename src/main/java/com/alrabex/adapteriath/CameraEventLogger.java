/*
 * Implements the camera event callback purely for logging: each callback writes one info line
 * under the same tag, naming the event and the camera facing, plus the reason on an open failure.
 */
package com.alrabex.adapteriath;

import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.toolbox.camera.core.CameraFacingInfo;
import com.alrabex.toolbox.camera.core.ICameraEventCallback;
import com.alrabex.toolbox.log.LogHelper;

/**
 * 将所有的回调直接打印日志
 *
 */
class CameraEventLogger implements ICameraEventCallback {

    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String reason) {
        // The reason is concatenated as is, so a null reason prints as the text null.
        LogHelper.info(
                "MFCustomVideoCamera",
                " onCameraOpenFail" + " cameraFacing " + cameraFacing + " reason "+ reason);
    }

    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing) {
        LogHelper.info(
                "MFCustomVideoCamera",
                " onCameraOpenSuccess" + " cameraFacing " + cameraFacing);
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, CameraFacingInfo info) {
        // The preview info argument is not logged; only the facing appears.
        LogHelper.info(
                "MFCustomVideoCamera",
                " onCameraPreviewParameter" + " cameraFacing " + cameraFacing);
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing) {
        LogHelper.info(
                "MFCustomVideoCamera",
                " onCameraRelease" + " cameraFacing " + cameraFacing);
    }
}
