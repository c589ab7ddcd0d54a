package com.alrabex.api.process;

import android.content.Context;

/**
 * Stand-in for the media SDK's clip transcoder (source range, rotation, size). No codec: start()
 * writes the destination from the source and reports progress and end through ProcessRun.
 */
public class VideoTranscoder {
    private String source;
    private String destination;
    private IMediaListener listener;
    private volatile boolean cancelled;

    public VideoTranscoder(Context context) {
    }

    public void setSource(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }

    public void setLocale(String locale) {
    }

    public void setRotate(float rotate) {
    }

    public void setClip(float start, float duration) {
    }

    public void setSize(int width, int height) {
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        ProcessRun.run(listener, source, destination, cancelled);
    }

    public void cancel() {
        cancelled = true;
    }
}
