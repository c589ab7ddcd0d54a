package com.alrabex.api.config;

/** Stand-in for the media SDK's image entry of an image-to-video job: path and shown seconds. */
public class ImageItem {
    public final String path;
    public final float duration;

    public ImageItem(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
