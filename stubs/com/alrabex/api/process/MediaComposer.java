package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.api.config.MediaItemConfig;

import java.util.List;

/**
 * Stand-in for the media SDK's media composer (items to one video). No encoder: start() writes the
 * output from the first item and reports progress and end through ProcessRun.
 */
public class MediaComposer {
    private IMediaListener listener;
    private List<MediaItemConfig> items;
    private String outputPath;

    public MediaComposer(Context context) {
    }

    public void setFrameRate(float frameRate) {
    }

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void setMediaItems(List<MediaItemConfig> items) {
        this.items = items;
    }

    public void setSize(int width, int height) {
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        String source = items == null || items.isEmpty() ? null : items.get(0).path;
        ProcessRun.run(listener, source, outputPath, false);
    }
}
