package com.alrabex.facedetection;

/** Stand-in for the media SDK's face detection listener of a recorder. */
public interface IFaceDetectionListener {
    /** 1: a face is in view, 2: no face. */
    void onFaceStatus(int status);
}
