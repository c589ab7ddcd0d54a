package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's video transcoder (under its short member names: h paths, f trim,
 * g mute, i scale, c crop, j metadata, e listener, k start, b release). No codec: k() writes the
 * output from the input and reports progress and end through ProcessRun.
 */
public class GlideRequestWrapper {
    private String inputPath;
    private String outputPath;
    private IMediaListener listener;
    private volatile boolean released;

    public GlideRequestWrapper(boolean hardwareEncode) {
    }

    public void h(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void f(float startTime, float duration) {
    }

    public void g(boolean audioMuted) {
    }

    public void i(int width, int height) {
    }

    public void c(int width, int height, int left, int top) {
    }

    public void j(String metadata) {
    }

    public void e(IMediaListener listener) {
        this.listener = listener;
    }

    public void k() {
        ProcessRun.run(listener, inputPath, outputPath, released);
    }

    public void b() {
        released = true;
        listener = null;
    }
}
