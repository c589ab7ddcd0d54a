package com.alrabex.api.videorecord;

/** Stand-in for the media SDK's camera preview listener. */
public interface IVideoPreviewListener {
    void onStart();
}
