package com.alrabex.api.process;

import android.content.Context;

/**
 * Stand-in for the media SDK's clip transcoder (source range, rotation, size). No codec: start()
 * writes the destination, for a set range an MP4 with no frames whose movie header holds the range's
 * length (as the clip joiner writes its sum), else a copy of the source, and reports progress and end
 * through ProcessRun.
 */
public class VideoTranscoder {
    private String source;
    private String destination;
    private IMediaListener listener;
    private volatile boolean cancelled;
    private byte[] clip;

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

    /** start and duration in seconds */
    public void setClip(float start, float duration) {
        clip = stubserver.Routes.mp4(Math.round(duration * 1000), "");
    }

    public void setSize(int width, int height) {
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        ProcessRun.run(listener, source, destination, cancelled, clip);
    }

    public void cancel() {
        cancelled = true;
    }
}
