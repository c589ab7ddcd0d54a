package com.alrabex.facedetection;

/** Stand-in for the media SDK's listener of the face points found in each frame. */
public interface IFaceDetectionPointInfoListener {
    void onFacePointInfo(facedata.FaceFrameData faceFrameData);
}
