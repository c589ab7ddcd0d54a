package com.alrabex.api.config;

/** Stand-in for the media SDK's clip description: a source file and how long it lasts, in seconds. */
public class MediaClip {
    public final String path;
    public final float duration;

    public MediaClip(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
