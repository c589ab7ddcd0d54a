/*
 * Models one clip placed on a track: a video, image, audio or blank segment. It carries its source
 * path, its start and length on the timeline, a trim window into the source, speed, scale type,
 * volume and its own effects. The three static factories build a clip from JSON through JsonUtils,
 * and fromFile hands its reader to fromReader.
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

@Keep
public class ClipBean implements Serializable {

    public static final int ClipType_Video = 1;
    public static final int ClipType_Image = 2;
    public static final int ClipType_Audio = 3;
    public static final int ClipType_Blank = 4;     // 空白片段用于补空白

    public long id;
    /**
     * Set while id is still 0, so a newly constructed clip is named "0" until a value is assigned
     * or parsed.
     */
    public String name = String.valueOf(id);
    public String ext;                      // 扩展字段
    public int type;

    public String path;                     // 视频或图片资源路径
    public long startTimeMs;                //在时间线上开始时间，不是show widow,是时间线上的显示起始位置
    public long duration;                   //在时间线上显示的时长

    public float speed;

    public long trimStartTimeMs;            // 剪切片段开始时间
    public long trimEndTimeMs;              // 剪切片段结束时间

    public int scaleType;
    public int volume;

    public ArrayList<EffectBean> effectList;    //特效列表,每个片段可能有多个特效

    static public ClipBean fromReader(@NotNull Reader reader) throws Exception {
        return (ClipBean) JsonUtils.fromJsonReader(reader, ClipBean.class);
    }

    public static ClipBean fromFile(@NotNull File file)   throws Exception{
        // Try-with-resources closes the reader and the file stream even when parsing throws, and
        // bytes are decoded with the platform default charset.
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    public static ClipBean fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, ClipBean.class);
    }
}
