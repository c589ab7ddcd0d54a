package com.alrabex.api.videorecord;

/** Stand-in for the media SDK's microphone volume listener. */
public interface IAudioRecordListener {
    void onVolume(int volume, int maxVolume);
}
