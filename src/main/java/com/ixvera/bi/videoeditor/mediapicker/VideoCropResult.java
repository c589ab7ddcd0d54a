package com.ixvera.bi.videoeditor.mediapicker;

import java.io.Serializable;

/**
 * 视频剪裁的相关参数
 *
 */

public class VideoCropResult implements Serializable {
    /**
     * video src path
     */
    public String srcPath;
    /**
     * video output path
     */
    public String outputPath;
    /**
     * start time of clip
     */
    public long startMs;
    /**
     * duration time of clip
     */
    public long durationMs;
    /**
     * video src width
     */
    public int srcWidth;
    /**
     * video src height
     */
    public int srcWeight;
    /**
     * output path's width
     */
    public int outputWidth;
    /**
     * output path's height
     */
    public int outputWeight;
    /**
     * The crop edges default to 0 and are plain public ints, and no code ties them to srcWidth or
     * srcWeight.
     */
    public int clipLeft = 0;
    public int clipTop = 0;
    public int clipRight = 0;
    public int clipBottom = 0;
}
