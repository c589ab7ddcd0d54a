/*
 * Serializable record of a chosen background track: its ID, name, source path, and cover and lyric
 * URLs. Once the track is clipped, it also holds the clip file path and start time. Three
 * constructors fill more fields in turn. Fields a constructor skips keep the Java defaults, null
 * for strings and 0 for numbers. toString prints all eight fields.
 */
package com.ixvera.bi.videoeditor.mediapicker;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class MusicBean implements Serializable {
    /**
     * 编辑器选择背景音乐的唯一ID
     */
    public long musicId;
    public String name;
    public String path;

    /**
     * 图片URL地址
     */
    public String imgUrl;

    /**
     * 歌词URL地址
     */
    public String lyricUrl;

    /**
     * An int, not a boolean. Only the eight-argument constructor sets it; otherwise it stays 0.
     */
    public int isLocalMusic;
    /**
     * 编辑器裁剪完选择的背景音乐片段文件存放路径
     */

    public String clipPath;

    /**
     * 背景音乐片段的开始时间
     */
    public int clipStartTime;

    /**
     * Leaves clipPath null and both clipStartTime and isLocalMusic at 0, matching a track that has
     * not been clipped.
     */
    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
    }

    /**
     * The only constructor that sets every field.
     */
    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime, int isLocalMusic) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
        this.isLocalMusic = isLocalMusic;
    }

    /**
     * Like the eight-argument form, but isLocalMusic stays 0.
     */
    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }

    @NotNull
    @Override
    public String toString() {
        return "MusicBean{" +
                "musicId=" + musicId +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", clipPath='" + clipPath + '\'' +
                ", clipStartTime=" + clipStartTime +
                ", isLocalMusic=" + isLocalMusic +
                '}';
    }
}
