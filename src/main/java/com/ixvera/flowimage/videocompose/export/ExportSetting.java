/*
 * Mutable, serializable set of export parameters; the export handler reads it and also writes
 * filter and watermarkEffectIds back into it during an export.
 */
package com.ixvera.flowimage.videocompose.export;

import androidx.annotation.NonNull;

import com.ixvera.flowimage.util.StringHolder;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 导出设置
 */
public class ExportSetting implements Serializable {

    //输入视频路径
    public String inputVideoPath;

    public int inputVideoDuration;

    //音乐路径
    public String bgMusicPath;

    //视频音量
    public float inputVideoVolRate = 1.0f;

    //音乐音量
    public float bgMusicVolRate = 1.0f;

    //输出视频路径
    public String outputVideoPath = "";

    //视频码率
    public int outputVideoBitrate = 1200;

    /**
     * When true, the export feeds background-music spectrum data into the processor for each
     * sample.
     */
    public boolean needFrequency = false;

    //是否需要水印
    public int needWatermark = 0;

    /**
     * Filled by the watermark step, then reset to empty once those effects are removed from the
     * session.
     */
    @NonNull
    public List<Integer> watermarkEffectIds = Collections.emptyList();

    //输出视频滤镜
    public String filter = "";

    //魔法音效路径
    public String magicAudioFilePath = "";

    public StringHolder waterResult = null;

    public String appName = "";

    public String userId = "";
}
