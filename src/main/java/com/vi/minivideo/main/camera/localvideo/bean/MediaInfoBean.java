package com.vi.minivideo.main.camera.localvideo.bean;

import com.vi.minivideo.camera.IMediaInfo;

/**
 * A copy of the media SDK's media info, field by field in the SDK's order: a format name,
 * b duration (s), c bit rate, d size (bytes), e width, f height, g video rotation, h video codec,
 * i audio codec, j comment, k frame rate, l video bit rate, m audio bit rate, n audio sample rate,
 * o audio channels, p frame count, q creation time.
 */
public class MediaInfoBean implements IMediaInfo {
    public String a;
    public double b;
    public long c;
    public long d;
    public int e;
    public int f;
    public double g;
    public String h;
    public String i;
    public String j;
    public double k;
    public long l;
    public long m;
    public int n;
    public int o;
    public long p;
    public String q;

    @Override
    public String getFormatName() {
        return a;
    }

    @Override
    public double getDuration() {
        return b;
    }

    @Override
    public long getBitRate() {
        return c;
    }

    @Override
    public long getSize() {
        return d;
    }

    @Override
    public int getWidth() {
        return e;
    }

    @Override
    public int getHeight() {
        return f;
    }

    @Override
    public double getvRotate() {
        return g;
    }

    @Override
    public String getvCodecName() {
        return h;
    }

    @Override
    public String getAudioCodecName() {
        return i;
    }

    @Override
    public String getComment() {
        return j;
    }

    @Override
    public String toString() {
        return "MediaInfoBean{format=" + a + ", duration=" + b + ", bitRate=" + c + ", size=" + d + ", width=" + e
                + ", height=" + f + ", rotate=" + g + ", vcodec=" + h + ", acodec=" + i + "}";
    }
}
