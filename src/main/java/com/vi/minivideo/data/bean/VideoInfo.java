package com.vi.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vi.minivideo.util.CacheDirUtil;

import java.io.File;

/**
 * The video being made: where it comes from (url) and is exported to, its screenshot and what the
 * media info says of it (duration, bit rate, size, dpi "width*height").
 */
public class VideoInfo implements Parcelable {
    public String videoId;
    public String url;
    public String mExportUrl;
    /** the clipped part of url, before its transcode to mExportUrl */
    public String mClipVideoUrl;
    public String screenShot;
    public String imageSha1;
    public String recordSnapshotDir;
    public String resourceType;
    public String videoType;
    public String dpi;
    public String yyVersion;
    public int duration;
    public int bitrate;
    public long size;
    public boolean shouldDelete;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        videoId = in.readString();
        url = in.readString();
        mExportUrl = in.readString();
        mClipVideoUrl = in.readString();
        screenShot = in.readString();
        imageSha1 = in.readString();
        recordSnapshotDir = in.readString();
        resourceType = in.readString();
        videoType = in.readString();
        dpi = in.readString();
        yyVersion = in.readString();
        duration = in.readInt();
        bitrate = in.readInt();
        size = in.readLong();
        shouldDelete = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(url);
        dest.writeString(mExportUrl);
        dest.writeString(mClipVideoUrl);
        dest.writeString(screenShot);
        dest.writeString(imageSha1);
        dest.writeString(recordSnapshotDir);
        dest.writeString(resourceType);
        dest.writeString(videoType);
        dest.writeString(dpi);
        dest.writeString(yyVersion);
        dest.writeInt(duration);
        dest.writeInt(bitrate);
        dest.writeLong(size);
        dest.writeInt(shouldDelete ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /** The folder of the snapshots taken from recorded videos. */
    public static String getRecordSnapshotDir() {
        File dir = new File(CacheDirUtil.getCacheDir(), "record_snapshot");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A dpi is valid when it reads "width*height" with both sides positive. */
    public static boolean checkDPI(String dpi) {
        if (dpi == null) {
            return false;
        }
        String[] sides = dpi.split("\\*");
        if (sides.length != 2) {
            return false;
        }
        try {
            return Integer.parseInt(sides[0].trim()) > 0 && Integer.parseInt(sides[1].trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "VideoInfo{videoId=" + videoId + ", url=" + url + ", mExportUrl=" + mExportUrl + ", screenShot=" + screenShot
                + ", duration=" + duration + ", dpi=" + dpi + ", size=" + size + ", resourceType=" + resourceType
                + ", videoType=" + videoType + "}";
    }
}
