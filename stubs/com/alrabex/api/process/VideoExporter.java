package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.gpuimagefilter.filter.EffectFilter;
import com.alrabex.mediaprocess.AudioProcessor;

/**
 * Stand-in for the media SDK's edit exporter: the exporter (see VideoExportProcessor) with the
 * edit's audio mix, quality settings and its filter session.
 */
public class VideoExporter extends VideoExportProcessor {

    public VideoExporter(Context context, String sourcePath, String outputPath, AudioProcessor audio) {
        this(context, sourcePath, outputPath, audio, false);
    }

    public VideoExporter(Context context, String sourcePath, String outputPath, AudioProcessor audio, boolean local) {
        super(context, sourcePath, outputPath, audio, true, false, null);
    }

    public void setVideoQuality(int crf) {
    }

    public void setVideoBitrate(float bitrateMbps) {
        setBitrate(bitrateMbps);
    }

    public void setBlurVideoSizeRatio(float ratio) {
    }

    public EffectFilter getFilterSession() {
        return getFilter();
    }

    public void exportHighQuality() {
        export();
    }

    public void stop() {
        cancel();
    }
}
