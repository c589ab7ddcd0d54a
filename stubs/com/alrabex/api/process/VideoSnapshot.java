package com.alrabex.api.process;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the media SDK's frame grabber. No decoder: it writes count JPEG files
 * (prefix + index + ".jpg") into the output folder, each the frame the platform retriever gives at
 * that time or a blank frame of the set size, reporting progress per frame and then end, or an
 * error when the video is missing or the grab was cancelled.
 */
public class VideoSnapshot {
    private String input;
    private String outputDir;
    private String prefix = "";
    private int count = 1;
    private int width = 64;
    private int height = 64;
    private int quality = 70;
    private IMediaListener listener;
    private volatile boolean cancelled;

    public void setInput(String input, String outputDir) {
        this.input = input;
        this.outputDir = outputDir;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    /** startTime and duration in milliseconds */
    public void startSnapshot(int startTime, int duration) {
        grab(startTime, duration);
    }

    /** one batch from the given time, in seconds */
    public void startCoverSnapshot(double time) {
        grab((int) (time * 1000), 0);
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
    }

    private void grab(int startMs, int durationMs) {
        IMediaListener l = listener;
        if (input == null || !new File(input).isFile()) {
            if (l != null) l.onError(-1, "video not found: " + input);
            return;
        }
        File dir = new File(outputDir);
        dir.mkdirs();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(input);
            } catch (RuntimeException ignored) {
                // the platform cannot read it: blank frames
            }
            int n = Math.max(count, 1);
            for (int i = 0; i < n; i++) {
                if (cancelled) {
                    if (l != null) l.onError(-2, "cancelled");
                    return;
                }
                long timeUs = (startMs + (long) durationMs * i / n) * 1000L;
                Bitmap frame = null;
                try {
                    frame = retriever.getFrameAtTime(timeUs);
                } catch (RuntimeException ignored) {
                }
                if (frame == null) {
                    frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.BLACK);
                }
                try (OutputStream out = new FileOutputStream(new File(dir, prefix + i + ".jpg"))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } catch (IOException e) {
                    if (l != null) l.onError(-1, e.getMessage());
                    return;
                }
                if (l != null) l.onProgress((i + 1f) / n);
            }
            if (l != null) l.onEnd();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
