package com.alrabex.toolbox.camera.core;

import com.alrabex.api.videorecord.CameraDataUtils;

/** The camera facing the user chose last, shared by the camera controllers. */
public class CameraFacingSettings {
    private static volatile CameraDataUtils.CameraFacing cameraFacing = CameraDataUtils.CameraFacing.FacingFront;

    public static CameraDataUtils.CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public static void setCameraFacing(CameraDataUtils.CameraFacing facing) {
        cameraFacing = facing;
    }
}
