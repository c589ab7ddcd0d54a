package com.vi.minivideo.camera;

/**
 * What the media SDK reads from a media file: container format, duration (s), sizes, rotation and
 * codecs.
 */
public interface IMediaInfo {
    String getFormatName();

    double getDuration();

    long getBitRate();

    long getSize();

    int getWidth();

    int getHeight();

    double getvRotate();

    String getvCodecName();

    String getAudioCodecName();

    String getComment();
}
