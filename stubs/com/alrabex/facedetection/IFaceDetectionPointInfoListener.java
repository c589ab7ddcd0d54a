package com.alrabex.facedetection;

public interface IFaceDetectionPointInfoListener {
}
