package com.alrabex.audio;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the media SDK's audio mixer player: it keeps the added audio files (path, range,
 * loop, start delay) under ids and a playing state; no sound is made.
 */
public class AudioPlayEditor {
    private final Map<Integer, String> audios = new LinkedHashMap<>();
    private int nextId;
    private float speed = 1f;
    private boolean playing;

    public void init(Context context) {
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Adds a file to the mix; -1 as end plays to its end. Returns the id of the audio. */
    public synchronized int addAudio(String path, long startMs, long endMs, boolean loop, long delayMs) {
        int id = nextId++;
        audios.put(id, path);
        return id;
    }

    public synchronized void removeAudio(int id) {
        audios.remove(id);
    }

    public void startPlay() {
        playing = true;
    }

    public void stopPlay() {
        playing = false;
    }

    public synchronized void release() {
        playing = false;
        audios.clear();
    }
}
