package com.alrabex.toolbox.camera.core;

import android.content.Context;

import com.alrabex.api.videorecord.CameraDataUtils;

/** The camera object of the default controller: the Camera2 one on the first camera of that facing. */
class DefaultCameraObject extends Camera2Impl {

    DefaultCameraObject(Context context, CameraDataUtils.CameraFacing facing, ICameraEventCallback callback) {
        super(context, facing, callback, 0);
    }
}
