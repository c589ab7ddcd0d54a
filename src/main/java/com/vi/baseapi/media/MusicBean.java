/*
 * Serializable value describing a music track by id, name, path, image and lyric URLs, with an
 * optional clipped-file path and clip start time.
 */
package com.vi.baseapi.media;

import java.io.Serializable;

public class MusicBean implements Serializable {

    /**
     * 音乐id
     */
    public long musicId;

    public String name;
    public String path;
    public String imgUrl;
    public String lyricUrl;

    /**
     * 剪辑音乐的path
     */
    public String clipPath;
    /**
     * 剪辑音乐开始播放的时间
     */
    public int clipStartTime;

    /**
     * Leaves clipPath null and clipStartTime zero, unlike the seven-argument constructor.
     */
    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
    }

    public MusicBean( long musicId, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }

    @Override
    public String toString() {
        // musicId and lyricUrl are left out, so two beans that differ only in those fields print
        // the same text.
        return "MusicBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", clipPath='" + clipPath + '\'' +
                ", clipStartTime=" + clipStartTime +
                '}';
    }
}
