package com.alrabex.facedetection;

public interface IFaceDetectionListener {
}
