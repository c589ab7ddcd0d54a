package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's video transcode job (paths, trim, mute, scale, crop, metadata).
 * No codec: start() writes the output from the input and reports progress and end through
 * ProcessRun.
 */
public class VideoTranscodeJob {
    private String inputPath;
    private String outputPath;
    private IMediaListener listener;
    private volatile boolean released;

    public VideoTranscodeJob(boolean hardwareEncode) {
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setTrim(float startTime, float duration) {
    }

    public void setAudioMuted(boolean audioMuted) {
    }

    public void setScaleSize(int width, int height) {
    }

    public void setCrop(int width, int height, int left, int top) {
    }

    public void setMetadata(String metadata) {
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        ProcessRun.run(listener, inputPath, outputPath, released);
    }

    public void release() {
        released = true;
        listener = null;
    }
}
