package com.alrabex.mediaprocess;

import android.content.Context;

/**
 * Stand-in for the media SDK's export audio mixer: the background music with its volumes and
 * start, and the magic sound, kept as the export's AudioPack.
 */
public class AudioProcessor extends AudioPack {
    public int musicTrack;
    private int musicStartTime;

    public AudioProcessor(Context context) {
        super(context);
    }

    public void setBackgroundMusic(String path, float videoVolume, float musicVolume, int startTime) {
        setMusicPath(path);
        setVideoVolume(videoVolume);
        setMusicVolume(musicVolume);
        musicStartTime = startTime;
        musicTrack = path == null ? 0 : 1;
    }

    public void setMusicTrack(int track) {
        musicTrack = track;
    }

    public void setMagicSound(String path) {
        setMagicAudioPath(path);
    }
}
