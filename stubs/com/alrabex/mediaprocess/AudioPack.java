package com.alrabex.mediaprocess;

import android.content.Context;

/** Stand-in for the media SDK's audio mix description of an export (music, magic audio, volumes). */
public class AudioPack {
    private final Context context;
    private String musicPath;
    private String magicAudioPath;
    private float musicVolume = 1f;
    private float videoVolume = 1f;

    public AudioPack(Context context) {
        this.context = context;
    }

    public void setMusicPath(String path) {
        musicPath = path;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMagicAudioPath(String path) {
        magicAudioPath = path;
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }
}
