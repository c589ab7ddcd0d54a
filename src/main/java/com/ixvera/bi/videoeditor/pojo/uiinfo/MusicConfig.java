/*
 * Lists the music entries of a template, each a name with an integer begin time, next to a
 * separate count field.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MusicConfig implements Serializable{

    public int count;

    public List<MusicEffectConfig> musics;

    @Keep
    public static class MusicEffectConfig implements Serializable {
        public String name;
        public int beginTime;
    }
}
