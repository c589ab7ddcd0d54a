package com.alrabex.ymrmodel;

/** Stand-in for the media SDK's extra data attached to a frame (music rhythm data). */
public class MediaSampleExtraInfo {
    private byte[] rhythmFrequencyData;
    private float rhythmQuality;
    private float rhythmStrengthRatio;
    private float rhythmSmoothRatio;

    public void setRhythmFrequencyData(byte[] data) {
        rhythmFrequencyData = data;
    }

    public void setRhythmQuality(float quality) {
        rhythmQuality = quality;
    }

    public void setRhythmStrengthRatio(float ratio) {
        rhythmStrengthRatio = ratio;
    }

    public void setRhythmSmoothRatio(float ratio) {
        rhythmSmoothRatio = ratio;
    }
}
