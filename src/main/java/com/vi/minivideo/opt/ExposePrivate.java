package com.vi.minivideo.opt;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 草稿的导出参数与结果 (LocalVideo.expose)
 */
@Entity
public class ExposePrivate {
    @Id
    public long id;
    public long modify;

    public String src;
    public String dst;
    public String cover;
    public int width;
    public int height;
    public int miniAppCoverRotateAngle;

    public String filter;
    public String filterName;
    public String magicSound;
    public String magicAudioPath;
    public int magicAudioStartTime;

    public String music;
    public long musicId;
    public String musicBeatConfig;
    public int musicSource;
    public int mLocalMusic;
    public String backMusicPath;
    public float videoRate;
    public float musicRate;
    public int musicStartTime;

    public boolean highQuality;
    public int localExport;
    public String blurEffectPath;
    public float blurVideoRatio;
    public double waterMarkDuration;
    public String waterMarkNick;
    /** how long the export took (ms) */
    public long exportTime;
}
