/*
 * Effect settings read as JSON from the effectconfig.conf file inside a resource directory.
 */
package com.ixvera.bi.videoeditor.bean;

import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class EffectConfigBean implements Serializable {
    public int supportSeeking;
    public List<Integer> effectTypeList;
    public List<String> effectList;
    public int voiceChangeMode; //变声方式

    public static EffectConfigBean beanWithDirectory(String resDir) {
        // For example, resDir "/res/abc" reads "/res/abc/effectconfig.conf"; a null read becomes
        // an empty string before parsing.
        String f = FileUtils2.readString(resDir + File.separator + "effectconfig.conf");
        if (f == null) {
            f = "";
        }
        EffectConfigBean configBean = JsonUtils.fromJson(f, EffectConfigBean.class);
        // Never returns null: when JsonUtils yields null, the caller gets a default bean with zero
        // ints and null lists.
        return configBean == null ? new EffectConfigBean() : configBean;
    }
}
