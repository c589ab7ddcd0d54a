/*
 * Describes the input of a video edit as a JSON-mapped object. It holds an image path, a video
 * path, a single effect string and a list of effect strings. It also holds a music block that
 * pairs the original soundtrack's volume with a background track's path and volume. Each
 * @SerializedName maps a snake_case JSON key onto its field, so renaming a Java field leaves the
 * JSON format unchanged.
 */
package com.ixvera.bi.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInputBean implements Serializable {

    @SerializedName("image_path")
    public String mImagePath;

    @SerializedName("video_path")
    public String videoPath;

    @SerializedName("video_effect")
    public String videoEffect;

    @SerializedName("multi_video_effect")
    public List<String> multiVideoEffect;

    @SerializedName("video_music")
    public VideoMusicBean videoMusic;


    public static class VideoMusicBean implements Serializable{

        @SerializedName("original_music")
        public OriginalMusicBean originalMusic;

        @SerializedName("bg_music")
        public BgMusicBean bgMusic;

    }

    public static class OriginalMusicBean implements Serializable{
        @SerializedName("vol")
        public int vol;

    }

    public static class BgMusicBean implements Serializable{

        @SerializedName("path")
        public String path;

        @SerializedName("vol")
        public int vol;
    }
}
