package com.alrabex.api.process;

/** Stand-in for the media SDK's media file description: size, rotation, duration (s) and codecs. */
public class MediaInfo {
    public int width;
    public int height;
    public int rotation;
    public double duration;
    public String codec;
    public String videoCodec;
    public String audioCodec;
}
