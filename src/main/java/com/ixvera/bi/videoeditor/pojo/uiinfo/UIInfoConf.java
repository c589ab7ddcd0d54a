/*
 * Describes a template's UI and rendering configuration as one JSON-parsed object. It holds
 * duration, frames, width, memory figures, face-detection files, and editing and text options. It
 * also holds the nested video layout in VideoConfig, face-mesh and music settings, effect
 * mappings, positioning values and filter parameters. The three static factories build it through
 * JsonUtils, with fromFile delegating to fromReader.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class UIInfoConf implements Serializable {

    public int duration;
    public int frames;
    public double width;
    /**
     * needFrequency, useEffectMapping and needModeling are set to false explicitly, and every
     * other primitive field starts at Java's default of 0 or false.
     */
    public boolean needFrequency = false;
    public int internalMemory;
    public double graphicsMemory;
    public boolean useEffectMapping = false;
    public int limitCount;
    public String faceDetectFile;
    public List<String> faceDetectFiles;
    public boolean hasSoundEffect;
    public List<Object> skyEffectInputConf;

    public boolean editable;
    public EditableTemplate editableTemplate;

    public boolean textEditable;

    public String thumbImage;

    public VideoConfig videoConfig;

    public String textFilterParams;

    public boolean needModeling = false;
    public FaceMeshConfig facemeshConfig; // 表情迁移参数配置

    public MusicConfig musicConfig;

    /**
     * Each entry pairs an effect path with a video count and an image count.
     */
    public List<MultiMappingModel> multiMapping;

    public double centerPointX;
    public double centerPointY;
    public double aspect;
    public int rotate;

    public List<String> actorList;

    public String randomFilterParam;

    public List<String> randomFilterParams;

    static public UIInfoConf fromReader(@NotNull Reader reader) throws Exception {
        return (UIInfoConf) JsonUtils.fromJsonReader(reader, UIInfoConf.class);
    }

    public static UIInfoConf fromFile(@NotNull File file)   throws Exception{
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    public static UIInfoConf fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, UIInfoConf.class);
    }
}
