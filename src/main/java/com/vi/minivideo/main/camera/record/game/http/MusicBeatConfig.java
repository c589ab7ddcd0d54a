/*
 * Holds the beat and PCM timelines parsed from one music's beat-config file. It maps a playback
 * progress value to the entry stamped at or near it. Both lookups run a binary search over a list,
 * which must be sorted by ascending time, and then accept a neighbour only within a 40-unit
 * window.
 */
package com.vi.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {

    /**
     * Either list may be null when the JSON lacked that key, and both lookups then return null.
     */
    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        this.mBeatInfos = beatInfos;
        this.mPcmInfos = pcmInfos;
    }

    /**
     * Returns null when no beat lies within 40 units of progress.
     */
    public BeatInfo findRhythmInfoBeat(long progress) {
        if (mBeatInfos == null || mBeatInfos.isEmpty()) return null;
        // 二分查找与当前播放进度最接近的两个时间戳
        int dataLength = mBeatInfos.size();
        // A single entry gives start == end == 0, so the loop is skipped and that entry is tested
        // alone.
        int startIndex = 0, endIndex = dataLength - 1;
        // The loop narrows the range until start and end are adjacent and bracket progress:
        // time[start] < progress <= time[end], except where progress lies outside the list's
        // range.
        while (startIndex + 1 < endIndex) {
            int midIndex = startIndex + (endIndex - startIndex) / 2;
            // Example: times 0, 500, 1000, 1500 with progress 1020 give start moving 0→1→2 and end
            // staying 3, which leaves the pair 1000/1500.
            if (mBeatInfos.get(midIndex).time < progress) startIndex = midIndex;
            else endIndex = midIndex;
        }

        BeatInfo beatInfo = mBeatInfos.get(startIndex);
        // An exact hit on the lower neighbour is returned at once.
        if (beatInfo.time == progress) return beatInfo;

        BeatInfo beatInfo2 = mBeatInfos.get(endIndex);
        // The upper neighbour is tested first, so when both lie within the window it wins even if
        // farther away; for 1000/1030 with progress 1010, 1030 is returned.
        if (Math.abs(beatInfo2.time - progress) < 40) return beatInfo2;

        // In the example, 1500 is 480 away and fails, while 1000 is 20 away and is returned.
        if (Math.abs(progress - beatInfo.time) < 40) return beatInfo;
        return null;
    }

    /**
     * Same search and 40-unit window as findRhythmInfoBeat, applied to the PCM timeline.
     */
    public PcmInfo findRhythmInfoPcm(long progress) {
        if (mPcmInfos == null || mPcmInfos.isEmpty()) return null;
        // 二分查找与当前播放进度最接近的两个时间戳
        int dataLength = mPcmInfos.size();
        int startIndex = 0, endIndex = dataLength - 1;
        while (startIndex + 1 < endIndex) {
            int midIndex = startIndex + (endIndex - startIndex) / 2;
            if (mPcmInfos.get(midIndex).time < progress) startIndex = midIndex;
            else endIndex = midIndex;
        }

        PcmInfo beatInfo = mPcmInfos.get(startIndex);
        if (beatInfo.time == progress) return beatInfo;

        PcmInfo beatInfo2 = mPcmInfos.get(endIndex);
        if (Math.abs(beatInfo2.time - progress) < 40) return beatInfo2;

        if (Math.abs(progress - beatInfo.time) < 40) return beatInfo;
        return null;
    }
}
