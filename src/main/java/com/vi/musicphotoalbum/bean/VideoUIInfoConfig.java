/*
 * Holds one clip's size, time range, audio flag and file path; VideoTransitionBean reads only
 * filePath.
 */
package com.vi.musicphotoalbum.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VideoUIInfoConfig implements Serializable {
    public int width;
    public int height;
    public long beginTime;
    public long endTime;
    public boolean audioEnable; // 音频是否可用
    public String filePath;
}
