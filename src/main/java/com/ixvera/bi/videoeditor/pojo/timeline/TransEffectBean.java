/*
 * Models one transition effect on a track: an integer type, a duration, an index and a resource
 * path, plus an id, a name and an extension string.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@Keep
public class TransEffectBean implements Serializable {

    public long id;
    /**
     * Evaluated while id is still 0, so a new instance is named "0" until a name is assigned or
     * parsed.
     */
    public String name = String.valueOf(id);
    public String ext;      // 扩展字段
    public int type;        // 转场效果

    public long duration;
    public int index;
    public String path;

    static public TransEffectBean fromReader(@NotNull Reader reader) throws Exception {
        return (TransEffectBean) JsonUtils.fromJsonReader(reader, TransEffectBean.class);
    }

    /**
     * Try-with-resources closes the reader, and with it the file stream, even when parsing throws.
     */
    public static TransEffectBean fromFile(@NotNull File file)   throws Exception{
        try (InputStreamReader input = new InputStreamReader(new FileInputStream(file))) {
            return fromReader(input);
        }
    }

    public static TransEffectBean fromString(@NotNull String jsonContent) throws Exception {
        return JsonUtils.fromJsonString(jsonContent, TransEffectBean.class);
    }
}
