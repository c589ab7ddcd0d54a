package com.alrabex.mediafilters;

import java.nio.ByteBuffer;

/** Stand-in for the media SDK's sink of camera frames (as bytes or as a GL texture). */
public interface FrameConsumer {
    int getRotation();

    int getWidth();

    int getHeight();

    void setWidth(int width);

    void setHeight(int height);

    void onFeeding(ByteBuffer frame, long timestampNs, int height, int width);

    void onFeeding(int textureId, long timestampNs, int height, int width);
}
