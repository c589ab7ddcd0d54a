package com.alrabex.api.process;

/** Stand-in for the media SDK's video description: size, rotation, duration (s) and codecs. */
public class VideoInfo {
    public int width;
    public int height;
    public int rotation;
    public double duration;
    public String videoCodec;
    public String audioCodec;
}
