package com.alrabex.api.videorecord;

/** Stand-in for the media SDK's recording listener: start, progress (seconds) and stop. */
public interface IVideoRecordListener {
    void onStart(boolean ok);

    void onProgress(float seconds);

    void onStop(boolean ok);
}
