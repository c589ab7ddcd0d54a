package com.alrabex.api.videorecord;

public class CameraDataUtils {
}
