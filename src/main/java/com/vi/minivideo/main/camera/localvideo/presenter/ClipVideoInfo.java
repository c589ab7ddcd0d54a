/*
 * Mutable holder of one clip's state: the chosen window within the video, its progress, the
 * thumbnail strip's layout, and the snapshot job generating its frames. All fields are public and
 * callers read and write them directly. release cancels a running snapshot job. reset returns the
 * core fields to their defaults but leaves snapshotIndex, snapshotStep, playbackSpeed, rotate,
 * scrollX and maxClipEnd unchanged, and toString omits those fields as well.
 */
package com.vi.minivideo.main.camera.localvideo.presenter;

import com.alrabex.api.process.VideoSnapshotJob;

public class ClipVideoInfo {

    /**
     * 裁剪开始时间(毫秒)
     */
    public int clipStart;
    /**
     * 裁剪结束时间(毫秒)
     */
    public int clipEnd;
    /**
     * 裁剪进度
     */
    public int progress;
    /**
     * 裁剪的片长(毫秒)
     */
    public int clipPattern = 15 * 1000;
    /**
     * 视频总时长(毫秒)
     */
    public int videoLength;
    /**
     * 一屏的时长(毫秒)
     */
    public int screenVideoLength;
    /**
     * 一屏可以显示的封面数
     */
    public int screenSnapshotCount;
    /**
     * 视频的总封面数
     */
    public int snapshotCount;
    /**
     * 当前需要补充的封面数
     */
    public int currentSnapshotCount;
    /**
     * 当前需要补充的封面开始生成的下标
     */
    public int currentSnapshotStart;
    /**
     * 预览图生成线程
     */
    public VideoSnapshotJob videoSnapshot;

    /**
     * 当前片段封面文件的保存目录
     */
    public String currentSnapshotOutputPath;

    /**
     * Not cleared by reset, so its value carries over when the object is reused.
     */
    public int snapshotIndex;
    public int snapshotStep;
    public float playbackSpeed;
    /** rotation (degrees), strip scroll and the furthest end the clip window allows (ms) */
    public float rotate;
    public int scrollX;
    public int maxClipEnd;

    /** cancels a frame job still running for this clip */
    public void release() {
        if (videoSnapshot != null) {
            videoSnapshot.cancel();
            videoSnapshot = null;
        }
    }

    /**
     * Drops the snapshot job reference without cancelling it, so call release first if a job may
     * still be running. clipPattern goes back to 15000 ms.
     */
    public void reset() {
        clipStart = 0;
        clipEnd = 0;
        progress = 0;
        clipPattern = 15 * 1000;
        videoLength = 0;
        screenVideoLength = 0;
        screenSnapshotCount = 0;
        snapshotCount = 0;
        currentSnapshotCount = 0;
        currentSnapshotStart = 0;
        videoSnapshot = null;
        currentSnapshotOutputPath = "";
    }

    @Override
    public String toString() {
        return "ClipVideoInfo { " +
                "mClipStart = " + clipStart +
                " mClipEnd = " + clipEnd +
                " mProgress = " + progress +
                " mClipPattern = " + clipPattern +
                " mVideoLength = " + videoLength +
                " mScreenVideoLength = " + screenVideoLength +
                " mScreenSnapshotCount = " + screenSnapshotCount +
                " mSnapshotCount = " + snapshotCount +
                " mCurrentSnapshotCount = " + currentSnapshotCount +
                " mCurrentSnapshotStart = " + currentSnapshotStart +
                " mVideoSnapshot = " + videoSnapshot +
                " mCurrentSnapshotOutputPath = " + currentSnapshotOutputPath  + "}";
    }
}
