package com.alrabex.api.videorecord;

/** Stand-in for the media SDK's recorder error listener (type 3: the camera or mic failed). */
public interface MediaRecordErrorListener {
    void onVideoRecordError(int type, String message);
}
