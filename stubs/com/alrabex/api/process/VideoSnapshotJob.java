package com.alrabex.api.process;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the media SDK's video snapshot job (input and output folder, file prefix, count,
 * size, JPEG quality, listener; start, cancel, release). Writes count JPEG frames named
 * prefix + index + ".jpg" into the output folder: the platform's frame at each time where it can
 * decode one, else a blank frame of the asked size; reports progress and end, or an error when the
 * source is missing, a frame cannot be written or the job was cancelled.
 */
public class VideoSnapshotJob {
    private String sourcePath;
    private String outputDir;
    private String prefix = "";
    private int count = 1;
    private int width = 1;
    private int height = 1;
    private int quality = 70;
    private IMediaListener listener;
    private volatile boolean cancelled;

    public void setInput(String sourcePath, String outputDir) {
        this.sourcePath = sourcePath;
        this.outputDir = outputDir;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    /** Starts at startSeconds, frames spread over the whole source. */
    public void startOverDuration(double startSeconds) {
        int durationMs = VideoExportProcessor.readMetadata(sourcePath == null ? "" : sourcePath)[0];
        run((long) (startSeconds * 1000), count > 0 ? durationMs / count : 0);
    }

    /** Starts at startMs, one frame every frameCostMs. */
    public void startAtInterval(int startMs, int frameCostMs) {
        run(startMs, frameCostMs);
    }

    private void run(long startMs, long stepMs) {
        IMediaListener l = listener;
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            if (l != null) l.onError(-1, "source not found: " + sourcePath);
            return;
        }
        File dir = new File(outputDir);
        dir.mkdirs();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
        } catch (RuntimeException ignored) {
        }
        try {
            for (int k = 0; k < count; k++) {
                if (cancelled) {
                    if (l != null) l.onError(-2, "snapshot cancelled");
                    return;
                }
                Bitmap frame = null;
                try {
                    frame = retriever.getFrameAtTime((startMs + k * stepMs) * 1000);
                } catch (RuntimeException ignored) {
                }
                if (frame == null) frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                try (OutputStream out = new FileOutputStream(new File(dir, prefix + k + ".jpg"))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } catch (IOException e) {
                    if (l != null) l.onError(-1, e.getMessage());
                    return;
                }
                if (l != null) l.onProgress((k + 1f) / (count + 1f));
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (l != null) {
            l.onProgress(1f);
            l.onEnd();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
    }
}
