package com.alrabex.toolbox.camera.core;

import com.alrabex.api.videorecord.CameraDataUtils;

/**
 * The state of one opened camera: its facing, preview size, orientations, frame-rate range and the
 * id of the session it was opened in.
 */
public class CameraFacingInfo {
    private CameraDataUtils.CameraFacing facing;
    private long sessionId;
    public CameraDataUtils.CameraState state = CameraDataUtils.CameraState.CameraStateClosed;
    public CameraDataUtils.CameraResolutionMode resolutionMode;
    public int width;
    public int height;
    public int displayOrientation;
    public int displayRotation;
    public int sensorOrientation;
    public int[] fpsRange = new int[2];

    public CameraFacingInfo(CameraDataUtils.CameraFacing facing) {
        this.facing = facing;
    }

    public CameraDataUtils.CameraFacing getFacing() {
        return facing;
    }

    public void setFacing(CameraDataUtils.CameraFacing facing) {
        this.facing = facing;
    }

    public boolean isFrontFacing() {
        return facing == CameraDataUtils.CameraFacing.FacingFront;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /** Back to closed with no size or orientation; the facing stays. */
    public void reset() {
        state = CameraDataUtils.CameraState.CameraStateClosed;
        width = height = 0;
        displayOrientation = displayRotation = sensorOrientation = 0;
        fpsRange = new int[2];
        sessionId = 0;
    }

    @Override
    public String toString() {
        return "CameraFacingInfo{facing=" + facing + ", state=" + state + ", size=" + width + "x" + height
                + ", displayOrientation=" + displayOrientation + ", sessionId=" + sessionId + "}";
    }
}
