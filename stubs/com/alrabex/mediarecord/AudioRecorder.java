// Stand-in for the native media SDK's audio recorder (com.alrabex.mediarecord, not served): keeps the
// recording state and output path; there is no microphone here, so nothing is captured.
package com.alrabex.mediarecord;

import com.alrabex.api.videorecord.MediaRecordErrorListener;

public class AudioRecorder {
    private static String RAW_AUDIO_FILE = "raw_audio.temp";

    private MediaRecordErrorListener errorListener;
    private String outputFile;
    private boolean recording;

    public void setInfoErrorListener(MediaRecordErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOutputFile(String path) {
        this.outputFile = path;
    }

    public void startRecord() {
        recording = outputFile != null;
    }

    public void stopRecord() {
        recording = false;
    }

    public boolean getRecordState() {
        return recording;
    }
}
