package com.vi.minivideo.opt;

/**
 * The record part of a draft: what the record screen needs to resume a video, copied to and from
 * RecordModel by RecordDraftController. Stacks and maps are kept as JSON text.
 */
public class RecordPrivate extends ObjectBoxEntity {
    /** The source: the device info of a new record, or the video picked from the gallery. */
    public String src;
    public long timestamp;
    public String videoName;
    public int videoType;

    public long mCaptureDuration;
    public int mBreakPoints;
    public long mLastTime;
    public long mAudioLastTime;
    public String mBreakPointTimes;
    public String mAudioBreakPointTimes;
    public String mSaveVideoPath;
    public String mSaveVideoFileName;
    public String mCoverPath;
    public long mCoverTimeStamp;
    public String mShadowPicturePaths;

    public String mMusicPath;
    public String mBeatConfigPath;
    public int mMusicStartTime;
    public String mBackMusicPath;
    public String mTempBackMusicPath;
    public String mMagicAudioPath;
    public int mMagicAudioStartTime;
    public String mMagicAudioListJson;
    public String mMusicName;
    public String mMusicBtnIconUrl;
    public long mMusicId;
    public int mLocalMusic;
    public int mMusicSource;
    public float mVoiceVolume;
    public float mMusicVolume;
    public float mAudioVolume;
    public boolean mEnableAudioRecord;

    public int mCaptureMaxTimeMode;
    public int mCaptureMaxTime;
    public float mBeautyIntensity;
    public float mThinFace;
    public float mBigEye;
    public String mFilterPath;
    public String mFilterName;
    public String mFilterId;
    public int mSpeedMode;
    public int isFacing;

    public String mExpressionPath;
    public String mExpressionId;
    public String mMusicExpressionId;
    public String mExpressionType;
    public String mResourceType;
    public String mGameDataList;
    public boolean mHasGameExpression;
    public int selectedTabInEP;
    public int waitSignal;
    public String mTopicNames;
    public String mEnterRecordFrom;

    public String materialId;
    public String materialType;
    public String resourceType;
    public String gameDetail;
    public String gameDetailMap;
    public String ofDetailMap;
    public String expressionExtendinfo;
    public String inspirations;
    public String inspirationsMap;
    public String musicHashTag;
    public long materialHashTag;
}
