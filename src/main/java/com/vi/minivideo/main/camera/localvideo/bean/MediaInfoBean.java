package com.vi.minivideo.main.camera.localvideo.bean;

import com.vi.minivideo.camera.IMediaInfo;

/**
 * A copy of the media SDK's media info, field by field in the SDK's order. The duration is in
 * seconds and the size in bytes.
 */
public class MediaInfoBean implements IMediaInfo {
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

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public long getBitRate() {
        return bitRate;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getvRotate() {
        return videoRotation;
    }

    @Override
    public String getvCodecName() {
        return videoCodecName;
    }

    @Override
    public String getAudioCodecName() {
        return audioCodecName;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "MediaInfoBean{format=" + formatName + ", duration=" + duration + ", bitRate=" + bitRate + ", size=" + size + ", width=" + width
                + ", height=" + height + ", rotate=" + videoRotation + ", vcodec=" + videoCodecName + ", acodec=" + audioCodecName + "}";
    }
}
