package com.alrabex.toolbox.camera.utils;

public class CameraUtils {
}
