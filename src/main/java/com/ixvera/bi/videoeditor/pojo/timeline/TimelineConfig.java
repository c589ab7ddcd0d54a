/*
 * Roots a timeline: its tracks hold clips, track-level effects and transition effects, and
 * effectList here holds effects at timeline level. VideoParams carries the output start and end,
 * frame rate and play speed. The three static factories parse the whole tree from JSON through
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
 * 时间线描述类
 *
 */
@Keep
public class TimelineConfig implements Serializable {

    /**
     * Created eagerly, so a newly constructed timeline starts with output start and end of 0, a
     * frame rate of 30 and a play speed of 1.
     */
    public VideoParams videoParams = new VideoParams(); //该时间线数据的输出参数

    public static class VideoParams{
        public int startTime = 0;       //该时间线输出起始时间
        public int endTime = 0 ;
        public double frameRate = 30 ;  //帧率
        public int playSpeed = 1;       //加速播放
    }

    public long id;
    public String ext;      // 扩展字段

    public float scale;

    static public TimelineConfig fromReader(@NotNull Reader reader) throws Exception {
        return (TimelineConfig) JsonUtils.fromJsonReader(reader, TimelineConfig.class);
    }

    public static TimelineConfig fromFile(@NotNull File file)   throws Exception{
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    public static TimelineConfig fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, TimelineConfig.class);
    }

    public ArrayList<TrackBean> trackList;
    public ArrayList<EffectBean> effectList;

    /**
     * 占位类
     */
    public static final class TimelinePlaceholder{}
}
