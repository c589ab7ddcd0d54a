package com.alrabex.api.config;

/** Stand-in for the media SDK's media entry of a compose job: path and shown seconds. */
public class MediaItemConfig {
    public final String path;
    public final float duration;

    public MediaItemConfig(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
