package com.alrabex.api.process;

/**
 * Stand-in for the media SDK's media file info (duration in seconds, size in bytes), as the media
 * info reader fills it.
 */
public class MediaFileInfo {
    public String formatName;
    public double duration;
    public long bitRate;
    public long size;
    public int width;
    public int height;
    public double videoRotation;
    public String videoCodecName;
    public String audioCodecName;
    public String comment;
    public double frameRate;
    public long videoBitRate;
    public long audioBitRate;
    public int audioSampleRate;
    public int audioChannels;
    public long frameCount;
    public String creationTime;
}
