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

    /** publish: the video's description and location, the uploaded files and the server's id */
    public float duration;
    public int upDuration;
    public long upSize;
    public String upResDesc;
    public String upDpi;
    public String upVideoMd5;
    public String upExtendInfo;
    public String uploadWay;
    public String templateId;
    public String materialInfo;
    public double locationLongitude;
    public double locationLatitude;
    public boolean needSaveLocal;
    public String upCoverFileName;
    public String upCoverToken;
    public String upSrcFileName;
    public String upSrcToken;
    public String upSnapshotUrl;
    public String upResUrl;
    public long bs2UploadTime;
    public long resId;
}
