package com.alrabex.facedetection;

/** Stand-in for the media SDK's face detection listener of a recorder. */
public interface IFaceDetectionListener {
}
