package com.alrabex.api.videorecord;

import com.alrabex.ymrmodel.MediaSampleExtraInfo;

/** Stand-in for the media SDK's per-frame hook that lets the app attach extra data to a sample. */
public interface IMediaInfoRequireListener {
    void onRequireMediaInfo(MediaSampleExtraInfo info);

    void onRequireMediaInfo(MediaSampleExtraInfo info, long timestampMs);
}
