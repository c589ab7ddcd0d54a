/*
 * Describes one input video: a video path, the file path that getCompositorJson appends to its
 * directory, timing values and an audio flag.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VideoEffectConfig implements Serializable {
    public String videoPath;
    public String filePath;
    public int beginTime;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
