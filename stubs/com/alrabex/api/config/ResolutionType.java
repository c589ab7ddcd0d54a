package com.alrabex.api.config;

/** Stand-in for the media SDK's recording resolutions. */
public enum ResolutionType {
    R540P(540, 960), R576X1024(576, 1024), R720P(720, 1280);

    public final int width;
    public final int height;

    ResolutionType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
