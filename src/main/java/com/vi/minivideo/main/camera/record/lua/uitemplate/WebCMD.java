package com.vi.minivideo.main.camera.record.lua.uitemplate;

import androidx.annotation.StringDef;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The command of a web component of an effect's UI template: the web page returns data of
 * fileType, saved as saveToFile in the effect's folder for the effect key; srcFile is the file the
 * page's data was written to.
 */
public class WebCMD implements Serializable {

    @StringDef({"effect_base64/ofeffect", "lua_base64/lua", "text_UTF8/txt", "image/png"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FILE_TYPE {
    }

    private String fileType;
    private String effectTypeKey;
    private String effectTypeFileName;
    private String saveToFile;
    private transient File srcFile;

    public String getFileType() {
        return fileType;
    }

    public String getEffectTypeKey() {
        return effectTypeKey;
    }

    public String getEffectTypeFileName() {
        return effectTypeFileName;
    }

    public String getSaveToFile() {
        return saveToFile;
    }

    public void setSrcFile(File srcFile) {
        this.srcFile = srcFile;
    }

    @Override
    public String toString() {
        return "WebCMD{fileType=" + fileType + ", effectTypeKey=" + effectTypeKey + ", effectTypeFileName="
                + effectTypeFileName + ", saveToFile=" + saveToFile + ", srcFile=" + srcFile + "}";
    }
}
