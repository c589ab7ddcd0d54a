/*
 * Describes one source video used by an effect; it has the same fields as VideoEffectConfig, with
 * name in place of filePath.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class EffectVideoBean implements Serializable {
    public String videoPath;
    public int beginTime;
    public String name;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
