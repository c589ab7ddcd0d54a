package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.api.config.ImageItem;

import java.util.List;

/**
 * Stand-in for the media SDK's image-to-video converter. No encoder: start() writes the output
 * from the first image and reports progress and end through ProcessRun.
 */
public class ImageToVideoConverter {
    private IMediaListener listener;
    private List<ImageItem> images;
    private String outputPath;

    public ImageToVideoConverter(Context context) {
    }

    public void setFrameRate(float frameRate) {
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void setImageList(List<ImageItem> images) {
        this.images = images;
    }

    public void setOutputSize(int width, int height) {
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        String source = images == null || images.isEmpty() ? null : images.get(0).path;
        ProcessRun.run(listener, source, outputPath, false);
    }

    public void release() {
        listener = null;
    }
}
