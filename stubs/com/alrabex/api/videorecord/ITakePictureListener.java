package com.alrabex.api.videorecord;

import face.FaceResult;

/** Stand-in for the media SDK's picture listener: picture, thumbnail and the faces found on it. */
public interface ITakePictureListener {
    void onTakenPicture(int result, String path);

    void onTakenThumbnailPicture(int result, String path);

    void onTakenFacePoint(FaceResult faces);
}
