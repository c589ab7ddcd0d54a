/*
 * Models one track of a timeline: its type, layer index, the clips placed on it, track-level
 * effects and its transition effects. The static factories parse a track from JSON through
 * JsonUtils, with fromFile delegating to fromReader.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 轨道数据结构
 *
 */
@Keep
public class TrackBean implements Serializable {

    /**
     * Track types 1 to 3 separate muted video, audio and unmuted video tracks. They are a distinct
     * set from ClipBean's clip types, which also use 1 to 3.
     */
    public static final int TrackType_Video_MUTE = 1;
    public static final int TrackType_Audio = 2;        // 音频轨道
    public static final int TrackType_Video_NOT_MUTE = 3;

    public long id;
    public String name = String.valueOf(id);
    public String ext;      // 扩展字段
    public int type;

    public ArrayList<EffectBean> effectList;
    public ArrayList<ClipBean> clipList;
    public ArrayList<TransEffectBean> transEffectList;
    public int layerIndex;

    static public TrackBean fromReader(@NotNull Reader reader) throws Exception {
        return (TrackBean) JsonUtils.fromJsonReader(reader, TrackBean.class);
    }

    public static TrackBean fromFile(@NotNull File file)   throws Exception{
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    public static TrackBean fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, TrackBean.class);
    }
}
