/*
 * Immutable pair holding an audio duration and a bitrate, as MediaMetadataRetriever reports them.
 */
package com.ixvera.bimodule.musiccropper.other;

/**
 * 音频信息封装
 */
public class MusicMetadata {
    public final long duration;
    public final long bitrate;

    public MusicMetadata(long duration, long bitrate) {
        this.duration = duration;
        this.bitrate = bitrate;
    }
}
