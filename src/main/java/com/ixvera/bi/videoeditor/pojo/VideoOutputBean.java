/*
 * Holds the requested output settings of a rendered video under the JSON keys named by each
 * @SerializedName. Apart from type, every field is an int that stays 0 until set.
 */
package com.ixvera.bi.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoOutputBean implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("width")
    public int width;           // 视频宽

    @SerializedName("height")
    public int height;          // 视频高

    @SerializedName("duration")
    public int duration;        // 时长

    @SerializedName("bps")
    public int bps;             // 码率

    @SerializedName("fps")
    public int fps;             // 帧率

    @SerializedName("scale_mode")
    public int scaleMode;       // 图片缩放模式

}
