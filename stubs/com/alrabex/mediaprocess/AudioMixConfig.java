package com.alrabex.mediaprocess;

import android.content.Context;

/** Stand-in for the media SDK's audio mix settings of an export: music, magic audio and volumes. */
public class AudioMixConfig {
    private String bgMusicPath;
    private String magicAudioPath;
    private float bgMusicVolume = 1f;
    private float bgVideoVolume = 1f;

    public AudioMixConfig(Context context) {
    }

    public void setBgMusicPath(String path) {
        this.bgMusicPath = path;
    }

    public void setMagicAudioPath(String path) {
        this.magicAudioPath = path;
    }

    public void setBgMusicVolume(float volume) {
        this.bgMusicVolume = volume;
    }

    public void setBgVideoVolume(float volume) {
        this.bgVideoVolume = volume;
    }
}
