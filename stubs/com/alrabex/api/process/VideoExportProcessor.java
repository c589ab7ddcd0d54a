package com.alrabex.api.process;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.gpuimagefilter.filter.EffectFilter;
import com.alrabex.gpuimagefilter.filter.FilterCenter;
import com.alrabex.mediaprocess.AudioPack;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.alrabex.ymrmodel.YYMediaSample;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the media SDK's video exporter (com.alrabex.api.process.VideoExportProcessor). No
 * encoder here: export() runs the frames of the source (30 a second over its duration as the
 * platform reads it, at least one) through the export filter session and the media-info hook,
 * reports progress, and writes the output file from the source video; then onEnd, or onError when
 * the source is missing, the output cannot be written or the export was cancelled.
 */
public class VideoExportProcessor {
    private final Context context;
    private final String sourcePath;
    private final String outputPath;
    private final AudioPack audioPack;
    private final EffectFilter filter = new EffectFilter();
    private IMediaListener mediaListener;
    private IMediaInfoRequireListener mediaInfoRequireListener;
    private volatile boolean cancelled;
    private int encodeType;
    private float bitrate;

    public VideoExportProcessor(Context context, String sourcePath, String outputPath, AudioPack audioPack,
                                boolean withAudio, boolean hardEncode, String modelPath) {
        this.context = context;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.audioPack = audioPack;
    }

    public void setEncodeType(int type) {
        encodeType = type;
    }

    public void setBitrate(float bitrateMbps) {
        bitrate = bitrateMbps;
    }

    public void setFilterConfig(String config) {
        filter.setConfig(config);
    }

    public EffectFilter getFilter() {
        return filter;
    }

    public void setMediaListener(IMediaListener listener) {
        mediaListener = listener;
    }

    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        mediaInfoRequireListener = listener;
    }

    public void export() {
        IMediaListener listener = mediaListener;
        File source = new File(sourcePath);
        if (!source.isFile()) {
            if (listener != null) listener.onError(-1, "source not found: " + sourcePath);
            return;
        }
        int[] meta = readMetadata(sourcePath);
        int frames = Math.max(1, meta[0] * 30 / 1000);
        for (int i = 0; i < frames && !cancelled; i++) {
            YYMediaSample sample = new YYMediaSample();
            sample.mWidth = meta[1] > 0 ? meta[1] : 720;
            sample.mHeight = meta[2] > 0 ? meta[2] : 1280;
            sample.mTimestampMs = i * 1000L / 30;
            if (mediaInfoRequireListener != null) {
                mediaInfoRequireListener.onRequireMediaInfo(new MediaSampleExtraInfo(), sample.mTimestampMs);
            }
            FilterCenter.getInstance().renderFrame(filter.getSessionId(), context, sample);
            if (listener != null) listener.onProgress((i + 1f) / (frames + 1f));
        }
        FilterCenter.getInstance().releaseFilters(filter.getSessionId());
        if (cancelled) {
            if (listener != null) listener.onError(-2, "export cancelled");
            return;
        }
        try {
            copy(source, new File(outputPath));
        } catch (IOException e) {
            if (listener != null) listener.onError(-1, e.getMessage());
            return;
        }
        if (listener != null) {
            listener.onProgress(1f);
            listener.onEnd();
        }
    }

    /** duration ms, width, height; 0 where the platform cannot read them. */
    static int[] readMetadata(String path) {
        int[] meta = new int[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
            for (int i = 0; i < keys.length; i++) {
                String v = retriever.extractMetadata(keys[i]);
                meta[i] = v == null ? 0 : Integer.parseInt(v);
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return meta;
    }

    static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        mediaListener = null;
        mediaInfoRequireListener = null;
    }
}
