package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's audio clipper. No codec: transcode() writes the output from the
 * input and calls back success, or an error when the input is missing or cannot be copied.
 */
public class AudioTranscoder {
    private String inputPath;
    private String outputPath;
    private Callback callback;

    public abstract static class Callback {
        public void onSuccess() {
        }

        public void onError(int errorCode, String errorMsg) {
        }
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void setClipRange(double start, double duration) {
    }

    public void setPath(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void transcode() {
        final Callback cb = callback;
        ProcessRun.run(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(int errorType, String errorMessage) {
                if (cb != null) cb.onError(errorType, errorMessage);
            }

            @Override
            public void onEnd() {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onExtraInfo(int type, String info) {
            }
        }, inputPath, outputPath, false);
    }
}
