package com.alrabex.api.process;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.alrabex.gpuimagefilter.filter.EffectFilter;

/**
 * Stand-in for the media SDK's video processor: reads media info the way the platform can, and
 * runs an effect pass like the exporter (see VideoExportProcessor).
 */
public class VideoProcessor extends VideoExportProcessor {

    public VideoProcessor(Context context, String sourcePath, String outputPath, Object audioConfig) {
        super(context, sourcePath, outputPath, null, true, false, null);
    }

    /** Size, rotation, duration and mime of the file; null when the platform cannot read it. */
    public static MediaInfo getMediaInfo(String path, boolean withAudio) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) return null;
            MediaInfo info = new MediaInfo();
            info.duration = Long.parseLong(duration) / 1000.0;
            info.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.codec = info.videoCodec = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The same description as getMediaInfo, with the audio codec; null when unreadable. */
    public static VideoInfo getVideoInfo(String path, boolean withAudio) {
        MediaInfo media = getMediaInfo(path, withAudio);
        if (media == null) return null;
        VideoInfo info = new VideoInfo();
        info.width = media.width;
        info.height = media.height;
        info.rotation = media.rotation;
        info.duration = media.duration;
        info.videoCodec = media.videoCodec;
        return info;
    }

    private static int parse(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setCodecType(int type) {
        setEncodeType(type);
    }

    public void setScale(float bitrateMbps) {
        setBitrate(bitrateMbps);
    }

    public EffectFilter getEffectFilter() {
        return getFilter();
    }

    public void process() {
        export();
    }

    public void start() {
        export();
    }
}
