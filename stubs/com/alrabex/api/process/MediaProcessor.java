package com.alrabex.api.process;

import android.content.Context;

import com.alrabex.gpuimagefilter.filter.EffectFilter;

/** Stand-in for the media SDK's media processor: the exporter under its other name (see VideoExportProcessor). */
public class MediaProcessor extends VideoExportProcessor {

    public MediaProcessor(Context context, String sourcePath, String outputPath, Object audioConfig,
                          boolean withAudio, boolean hardEncode, String modelPath) {
        super(context, sourcePath, outputPath, null, withAudio, hardEncode, modelPath);
    }

    public MediaProcessor(Context context, String sourcePath, String outputPath, Object audioConfig) {
        this(context, sourcePath, outputPath, audioConfig, true, false, null);
    }

    public void setColorFormat(int format) {
        setEncodeType(format);
    }

    public void setEncodeQuality(int quality) {
    }

    public void setEncodeBitrate(float bitrateMbps) {
        setBitrate(bitrateMbps);
    }

    public EffectFilter getFilterSession() {
        return getFilter();
    }

    public void process() {
        export();
    }
}
