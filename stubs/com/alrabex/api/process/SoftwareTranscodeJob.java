package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's software video transcoder as CameraCoreImpl calls it (the
 * transcode job of VideoTranscodeJob, plus the bitrate compression).
 */
public class SoftwareTranscodeJob extends VideoTranscodeJob {
    public SoftwareTranscodeJob() {
        super(false);
    }

    public void setBitRateCompress(float bitRateCompress) {
    }
}
