package com.alrabex.facedetection;

public class FaceDetector {
}
