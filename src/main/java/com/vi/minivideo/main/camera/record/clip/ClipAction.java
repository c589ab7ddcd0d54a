/*
 * Models one step of trimming the tail of a recording, for one segment given by its one-based
 * index and its length. Callers run prepare() first, then either execute() to commit or revert()
 * to undo. The whole-segment variant only pops the top of recordModel.mClipBreakPointTimes. The
 * partial variant shortens the segment in the video and audio data managers and writes a temporary
 * clip file, then moves the segment's end point earlier in that stack. On execute it swaps the
 * clip in and updates the model's durations.
 */
package com.vi.minivideo.main.camera.record.clip;

import com.alrabex.api.process.ClipSegmentWriter;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract public class ClipAction {
    protected final RecordModel recordModel;
    protected final int index;
    /**
     * Length of the segment being trimmed, in the same time units as the break-point times.
     */
    protected final long duration;

    public ClipAction(RecordModel recordModel, int index, int duration) {
        this.recordModel = recordModel;
        this.index = index;
        this.duration = duration;
    }

    public void prepare() {
    }

    public void revert() {
    }

    public abstract void execute();

    public static final class WholeClipAction extends ClipAction {

        public WholeClipAction(RecordModel recordModel, int index, int duration) {
            super(recordModel, index, duration);
        }

        @Override
        public void prepare() {
            // The whole segment is dropped, so its end point is popped from the copied stack and
            // execute() has nothing left to do.
            recordModel.mClipBreakPointTimes.pop();
        }

        @Override
        public void execute() {

        }
    }

    public static final class PartialClipAction extends ClipAction {

        /**
         * Amount cut from the end of this segment. VideoPreviewInRecord builds this variant only
         * when the remaining cut is smaller than duration.
         */
        protected final long clipDuration;

        protected final String clippedVideoPath;
        protected final String clipTempPath;

        /**
         * Snapshot images to delete, held back until execute() so revert() can drop the list
         * without touching disk.
         */
        protected final List<File> pendingDeleteFiles = new ArrayList<>();

        public PartialClipAction(RecordModel recordModel, int index, int duration, long clipDuration) {
            super(recordModel, index, duration);
            this.clipDuration = clipDuration;
            // For mSaveVideoPath /x, mSaveVideoFileName v and index 2 this gives /x/v_2.mp4, and
            // the trimmed copy is written first to /x/v_2.mp4.clip.
            this.clippedVideoPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + index + ".mp4";
            this.clipTempPath = clippedVideoPath + ".clip";
        }

        @Override
        public void prepare() {
            // 裁剪提示图
            String imagePath = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File file = new File(imagePath);
            File[] snapshots = file.listFiles((dir, name) -> name.startsWith(String.valueOf(index)) && name.endsWith(".jpg"));
            // Sorted oldest first by modification time, so the entries at the end of the array,
            // which get marked for deletion, are the newest frames of the segment.
            Arrays.sort(snapshots, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            // The proportional share of frames is kept, plus one. With 8 snapshots, a 2000 cut and
            // an 8000 segment: 8 * 0.75 = 6, so start is 7 and only the last snapshot is marked.
            int start = (int) (snapshots.length * (1 - clipDuration * 1.0f / duration)) + 1;
            for (int i = start; i < snapshots.length; i++) {
                pendingDeleteFiles.add(snapshots[i]);
            }

            // 预先裁剪视频
            long totalDuration = duration - clipDuration;
            // The data managers count segments from zero while index starts at one. totalDuration
            // is the length to keep, duration minus clipDuration.
            com.alrabex.datamanager.VideoDataManager.getInstance().clipSegment(index - 1 /* 序号从0开始 */, totalDuration);
            com.alrabex.datamanager.AudioDataManager.getInstance().clipSegment(index - 1 /* 序号从0开始 */, totalDuration);
            // The clipped data goes to clipTempPath, and execute() later renames it over the
            // segment file.
            ClipSegmentWriter.write(clipTempPath);

            // 修改时间点
            int breakPoint = recordModel.mClipBreakPointTimes.pop();
            // Moves this segment's end point earlier by the cut, e.g. 12000 becomes 9000 for a
            // 3000 cut.
            recordModel.mClipBreakPointTimes.push((int) (breakPoint - clipDuration));
        }

        @Override
        public void revert() {
            // Forgets pending deletions, removes the temporary clip and cancels the clip started
            // in prepare() in both data managers.
            pendingDeleteFiles.clear();
            FileUtil.delete(clipTempPath);
            com.alrabex.datamanager.VideoDataManager.getInstance().cancelClip();
            com.alrabex.datamanager.AudioDataManager.getInstance().cancelClip();
        }

        @Override
        public void execute() {
            MLog.info("ClipAction", "execute mRecordModel.mCaptureDuration =" + recordModel.mCaptureDuration + " ; clip =" + clipDuration +
                    "; index =" + index + ";duration =" + duration);
            for (File file : pendingDeleteFiles) {
                FileUtil.delete(file);
            }
            pendingDeleteFiles.clear();

            // The old segment file is removed first so the rename can put the trimmed copy in its
            // place.
            FileUtil.delete(clippedVideoPath);
            FileUtil.rename(new File(clipTempPath), clippedVideoPath);

            // Shortens the total capture by the cut and moves both last-time markers to the new
            // end.
            recordModel.mCaptureDuration -= clipDuration;
            recordModel.mLastTime = recordModel.mCaptureDuration;
            recordModel.mAudioLastTime = recordModel.mCaptureDuration;

            // The break-point entry at index is set to the new total capture duration.
            recordModel.mBreakPointTimes.set(index, (int) recordModel.mCaptureDuration);

            // 如果修改了时间，那么阴影也重置
            if (recordModel.mShadowPicturePaths.size() >= index) {
                recordModel.mShadowPicturePaths.set(index - 1, "");
            }

            // commit
            com.alrabex.datamanager.VideoDataManager.getInstance().commitClip();
            com.alrabex.datamanager.AudioDataManager.getInstance().commitClip();
        }
    }
}
