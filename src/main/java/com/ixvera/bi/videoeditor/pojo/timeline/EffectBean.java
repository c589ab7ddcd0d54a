/*
 * Models one effect, the element type of the effect lists in ClipBean, TrackBean and
 * TimelineConfig. It holds a resource path, a time window, free-form parameters, face-mesh
 * settings, and optional source videos with merged-layout rectangles. editable, faceDetectFiles
 * and skyEffectInputConf repeat the same-named fields of UIInfoConf. Parsing goes through
 * JsonUtils via the three static factories, with fromFile delegating to fromReader.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import com.ixvera.bi.videoeditor.pojo.uiinfo.FaceMeshConfig;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class EffectBean implements Serializable {

    public long id;
    public String name = String.valueOf(id);// name 标记
    public String ext;      // 扩展字段
    public String path;

    public long startTimeMs;
    public long duration;
    /**
     * Values are typed only as Object, so a caller must check each value's runtime type before
     * using it.
     */
    public HashMap<String, Object> ofParams;    //一些参数配置
    public FaceMeshConfig faceMeshConfig;

    public boolean editable;
    @Nullable
    public List<String> faceDetectFiles;
    public List<Object> skyEffectInputConf;

    public boolean hasUserInput = false;

    static public EffectBean fromReader(@NotNull Reader reader) throws Exception {
        return (EffectBean) JsonUtils.fromJsonReader(reader, EffectBean.class);
    }

    public static EffectBean fromFile(@NotNull File file)   throws Exception{
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    public static EffectBean fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, EffectBean.class);
    }

    public ArrayList<EffectVideoBean> videoList;
    public ArrayList<MergedVideoRect> mergedList;
}
