/*
 * Export settings for an edited video: the edit state, filter, destination path, watermark data,
 * and a bitrate that falls back to 1200 when not set.
 */
package com.ixvera.bi.videoeditor.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 编辑好的视频数据
 */
public class VideoExportBean implements Serializable {
    /**
     * 视频编辑数据
     */
    public VideoEditBean videoEditBean;
    public String filter = "";
    public String dstPath = "";
    public int watermark = 0;
    public long userId = 0;
    public int videoDuration; //视频时长
    @NonNull
    public List<Integer> watermarkEffectIds = Collections.emptyList();
    public String magicAudioFilePath = "";

    /**
     * 导出视频码率，未设置时默认为 1200
     */
    private int videoBitrate;

    /**
     * 转为当前同目录下的export路径
     */
    private String genExportPath(String dstPath){
        // Inserts "_export" before the extension, so "/v/a.mp4" gives "/v/a_export.mp4"; dstPath
        // must contain a dot, otherwise lastIndexOf returns -1 and substring throws.
        String ext = dstPath.substring(dstPath.lastIndexOf("."));
        return dstPath.substring(0, dstPath.lastIndexOf(".")) + "_export" + ext;
    }

    public int getVideoBitrate() {
        // Zero or negative values, including the unset default of 0, give 1200.
        return videoBitrate > 0 ? videoBitrate : 1200;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    @NotNull
    @Override
    public String toString() {
        return "VideoExportBean{" +
                "filter=" + filter +
                ", dstPath=" + dstPath +
                ", videoBitrate=" + videoBitrate +
                '}';
    }
}
