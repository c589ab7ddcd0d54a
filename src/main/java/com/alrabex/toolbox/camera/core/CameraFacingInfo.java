package com.alrabex.toolbox.camera.core;

public class CameraFacingInfo {
}
