package com.alrabex.mediaprocess;

import android.content.Context;

/** Stand-in for the media SDK's player audio mix: the music and the video/music volumes. */
public class VideoFilters extends MediaFilter {
    private String musicPath;
    private float videoVolume = 1f;
    private float musicVolume = 1f;
    private int musicStartMs;

    public VideoFilters(Context context) {
    }

    public void setMusic(String path, float videoVolume, float musicVolume, int musicStartMs) {
        this.musicPath = path;
        this.videoVolume = videoVolume;
        this.musicVolume = musicVolume;
        this.musicStartMs = musicStartMs;
    }

    public void setBgMusic(String path, float videoVolume, float musicVolume, int musicStartMs) {
        setMusic(path, videoVolume, musicVolume, musicStartMs);
    }

    @Override
    public String getMusicPath() {
        return musicPath;
    }

    public String getBackgroundMusicPath() {
        return musicPath;
    }

    public void setBgMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setBgVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }
}
