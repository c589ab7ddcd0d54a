package com.vi.minivideo.opt;

import android.text.TextUtils;

import com.alrabex.gpuimagefilter.utils.FilterConstants;
import com.vi.minivideo.main.camera.edit.model.RecoverEffectSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit part of a draft: the music, volumes, filter, effects and stickers chosen on the edit
 * screen, kept by DraftDao with its LocalVideo and copied to the export part when the video is exported.
 */
public class EditPrivate extends ObjectBoxEntity {
    public String owner;
    public final LocalVideo.Target<LocalVideo> parent = new LocalVideo.Target<>();
    /** 1 once the record part was copied in (the draft was opened again), 0 before. */
    public int source;
    public long timestamp;

    public long musicId;
    public int mLocalMusic;
    public String musicName;
    public String artistName;
    public String musicPath;
    public String beatConfigPath;
    public int mMusicStartTime;
    public int mMusicSource;
    public String mBackMusicPath;
    public String mMagicAudioPath;
    public int mMagicAudioStartTime;
    public String mMagicAudioPathList;
    public float mMusicRate;
    public float mVideoRate;
    public float mAudioRate;
    public boolean mHasGameExpression;

    public String filter;
    public String effectName;
    public int mEditFilterId = FilterConstants.NO_FILTER_ID;
    public float filterIntensity;
    public String mEffectConfigJson;
    public String magicSound;
    public int watermark;
    public String stickers;
    public String descAtModelJson;

    /** The effects brushed on the video, restored when the draft is opened again. */
    public final List<RecoverEffectSession> mAddedEffects = new ArrayList<>();
    public int sessionIdCounter;

    /** True when effects, a filter or stickers were applied on the edit screen. */
    public boolean hasChanges() {
        return !mAddedEffects.isEmpty() || mEditFilterId != FilterConstants.NO_FILTER_ID
                || !TextUtils.isEmpty(mEffectConfigJson) || !TextUtils.isEmpty(stickers);
    }
}
