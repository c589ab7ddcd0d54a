package com.alrabex.ymrmodel;

/** Stand-in for the media SDK's frame sample that its filters pass down the chain. */
public class YYMediaSample {
    public int mWidth;
    public int mHeight;
    public int mTextureId = -1;
    public int mFrameBufferId = -1;
    public long mTimestampMs;
    public boolean mSyncDecoded;
    public com.orangefilter.OrangeFilter.OF_AudioFrameData mAudioFrameData;
    public float mRecordAudioVolume = 1f;
}
