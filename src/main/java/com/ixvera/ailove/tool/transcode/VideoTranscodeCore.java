package com.ixvera.ailove.tool.transcode;

import com.alrabex.api.process.IMediaListener;
import com.dralavo.videocropper.FfmpegCommandRunner;
import com.ixtebex.lang.utils.TaskExecutor;

import java.io.File;

/**
 * Re-encodes a video at a lower bit rate (ffmpeg, on a worker thread) and reports the progress in
 * percent (from the worker thread), or the cancel or failure (on the main thread), to its callback.
 */
public class VideoTranscodeCore implements IMediaListener {

    public interface Callback {
        void transcoding(int progress, boolean finished);

        void onCancel();
    }

    private final FfmpegCommandRunner ffmpeg = new FfmpegCommandRunner();
    private File source;
    private File target;
    private int bitRate;
    private Callback callback;
    private volatile boolean cancelled;

    public void setFiles(File source, File target) {
        this.source = source;
        this.target = target;
    }

    /** bits per second */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        ffmpeg.setMediaListener(this);
        final String cmd = "ffmpeg -y -i \"" + source.getAbsolutePath() + "\" -b:v " + bitRate
                + " -c:a copy -f mp4 \"" + target.getAbsolutePath() + "\"";
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ffmpeg.executeCommand(cmd);
            }
        });
    }

    public void cancel() {
        cancelled = true;
        ffmpeg.cancel();
    }

    @Override
    public void onProgress(float progress) {
        if (callback != null && !cancelled) {
            callback.transcoding((int) (progress * 100), false);
        }
    }

    @Override
    public void onEnd() {
        if (callback != null && !cancelled) {
            callback.transcoding(100, true);
        }
    }

    @Override
    public void onError(int errorType, String errorMessage) {
        final Callback cb = callback;
        if (cb != null) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    cb.onCancel();
                }
            });
        }
    }

    @Override
    public void onExtraInfo(int type, String info) {
    }
}
