package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.gpuimagefilter.filter.EffectFilter;
import com.alrabex.mediaprocess.AudioPack;

/**
 * Stand-in for the media SDK's local video export (watermarked copies). No encoder: start() writes
 * the output from the source and reports progress and end through ProcessRun; stop() before it
 * makes it report an error. Its effect filter (watermark, blur) holds the effects the caller adds.
 */
public class LocalVideoExport {
    private final String sourcePath;
    private final String outputPath;
    private final EffectFilter effectFilter = new EffectFilter();
    private IMediaListener listener;
    private volatile boolean stopped;

    public LocalVideoExport(Context context, String sourcePath, String outputPath, AudioPack audioPack) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public EffectFilter getEffectFilter() {
        return effectFilter;
    }

    public void setVideoScale(float scale) {
    }

    public void setCrf(int crf) {
    }

    public void setBitRate(float bitrateMbps) {
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        ProcessRun.run(listener, sourcePath, outputPath, stopped);
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        listener = null;
    }
}
