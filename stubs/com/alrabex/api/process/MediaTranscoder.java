package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's video transcoder (resize, clip range). No codec: transcode() writes
 * the output from the input and reports progress and end through ProcessRun.
 */
public class MediaTranscoder {
    private String inputPath;
    private String outputPath;
    private IMediaListener listener;

    public MediaTranscoder(boolean hardwareEncode) {
    }

    public void setPath(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setMetadata(String metadata) {
    }

    public void setOutputSize(int width, int height) {
    }

    public void setClipRange(float start, float end) {
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void transcode() {
        ProcessRun.run(listener, inputPath, outputPath, false);
    }
}
