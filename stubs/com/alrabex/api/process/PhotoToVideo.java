package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.api.config.MediaClip;

import java.util.List;

/**
 * Stand-in for the media SDK's photo-to-video maker. No encoder: start() writes the output from the
 * first clip's photo and reports progress and end through ProcessRun.
 */
public class PhotoToVideo {
    private List<MediaClip> clips;
    private String output;
    private IMediaListener listener;
    private volatile boolean cancelled;

    public PhotoToVideo(Context context) {
    }

    public void setClips(List<MediaClip> clips) {
        this.clips = clips;
    }

    public void setSize(int width, int height) {
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancelled = false;
        String source = clips == null || clips.isEmpty() ? null : clips.get(0).path;
        ProcessRun.run(listener, source, output, cancelled);
    }

    public void cancel() {
        cancelled = true;
    }
}
