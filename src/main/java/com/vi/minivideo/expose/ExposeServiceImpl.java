/*
 * Runs video exports: enqueueRecord loads a LocalVideo by id, marks whether it is a local export,
 * and startExport copies its record and edit settings into the expose target, saves it and queues
 * an ExportTask on a private ExposeHandlerThread. The task's lifecycle hooks persist the video's
 * status, while ExportCallback turns progress and status reports into ExportEvent posts on the Sly
 * bus and clears currentExportId when an export ends. isAvailable answers from the stored stage
 * and status of the current video. start must run first, since it creates the store and the
 * thread.
 */
package com.vi.minivideo.expose;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.vi.baseapi.service.expose.IExposeService;
import com.vi.minivideo.expose.export.ExportTask;
import com.vi.minivideo.opt.LocalVideo;
import com.vi.minivideo.opt.LocalVideoStore;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.util.HashMap;

import expose.ExportEvent;
import tv.athena.core.sly.Sly;

public class ExposeServiceImpl extends IExposeService {
    private static long invalidId = -1L;
    private long currentExportId = invalidId;
    ExposeHandlerThread<ExposeTask> handlerThread;

    long exportStartTime;
    long lastExportEndTime;

    LocalVideo pendingVideo;

    LocalVideoStore localVideoStore;

    private void startExport(LocalVideo video, ICallback callback) {
        long start = System.currentTimeMillis();
        // Resets the video to stage 49, status 0; the task hooks later move status to 2, 1 or 3.
        video.stage = 49;
        video.status = 0;
        video.expose.getTarget().cover = video.record.getTarget().mCoverPath;
        video.expose.getTarget().src = video.record.getTarget().src;
        video.expose.getTarget().filter = video.edit.getTarget().filter;
        video.expose.getTarget().filterName = video.edit.getTarget().effectName;
        video.expose.getTarget().magicSound = video.edit.getTarget().magicSound;
        video.expose.getTarget().music = video.edit.getTarget().musicPath;
        video.expose.getTarget().musicId = video.edit.getTarget().musicId;
        video.expose.getTarget().musicBeatConfig = video.edit.getTarget().beatConfigPath;
        video.expose.getTarget().videoRate = video.edit.getTarget().mVideoRate;
        video.expose.getTarget().musicRate = video.edit.getTarget().mMusicRate;
        video.expose.getTarget().musicStartTime = video.edit.getTarget().mMusicStartTime;
        video.expose.getTarget().musicSource = video.edit.getTarget().mMusicSource;
        video.expose.getTarget().backMusicPath = video.edit.getTarget().mBackMusicPath;
        video.expose.getTarget().mLocalMusic = video.edit.getTarget().mLocalMusic;
        video.expose.getTarget().magicAudioPath = video.edit.getTarget().mMagicAudioPath;
        video.expose.getTarget().magicAudioStartTime = video.edit.getTarget().mMagicAudioStartTime;
        // Speed mode 4 or higher marks high quality, so 3 gives false and 5 gives true.
        video.expose.getTarget().highQuality = video.record.getTarget().mSpeedMode >= 4;
        video.expose.getTarget().waterMarkNick = "";
        // ref was set by enqueueRecord: 3 for a local export, 1 otherwise.
        video.expose.getTarget().localExport = video.ref;
        video.expose.getTarget().miniAppCoverRotateAngle = readRotationDegrees(video.record.getTarget().mCoverPath);

        // Saved before queuing so the copied settings and reset state are stored even if the task
        // never runs.
        localVideoStore.save(video);

        // Each hook calls super first, then records the new status on this same LocalVideo
        // instance and saves it.
        ExportTask task = new ExportTask(video) {
            @Override
            public void onStart() {
                super.onStart();
                video.status = 2;
                localVideoStore.save(video);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                video.status = 1;
                localVideoStore.save(video);
            }

            @Override
            public void onSuccess(Bundle result) {
                super.onSuccess(result);
                video.status = 3;
                localVideoStore.save(video);

                //导出时间计算
                video.expose.getTarget().exportTime = System.currentTimeMillis() - start;

                report();
            }

            private void report() {
                HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_RECORD_VIDEO_SUCCESS, new HashMap<>());
                // Reported in seconds: 4500 ms elapsed gives 4.5.
                HiicatReporter.INSTANCE.reportPerformance(HiicatReporter.Hiicat_PerformanceType.EXPORT_RECORD_VIDEO, (System.currentTimeMillis() - start) / 1000.0);
            }
        };

        task.setCallback(callback);

        // If the handler thread's looper is not ready yet, the task is buffered and posted once
        // the loop starts.
        handlerThread.enqueue(task);
    }

    // Maps the EXIF value read under "Flash" to a rotation in degrees.
    public static int readRotationDegrees(String filePath) {
        // A missing or unreadable file leaves exif null, which is treated like "0".
        int ori = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String flashDes = exif != null ? exif.getAttribute("Flash") : "0";

        // Only the exact strings "90", "180" and "270" map to degrees; null, empty or any other
        // value yields 0.
        switch (TextUtils.isEmpty(flashDes) ? "0" : flashDes) {
            case "0":
                break;

            case "90":
                ori = 90;
                break;

            case "180":
                ori = 180;
                break;

            case "270":
                ori = 270;
                break;
        }
        return ori;
    }

    @Override
    public synchronized boolean enqueueRecord(String ownerCode, long videoId, boolean localExport) {
        MLog.info("ExposeServiceImpl", "export id=" + videoId + " owner=" + ownerCode);
        MLog.info("ExposeServiceImpl", "export [id:%d]", videoId);

        startIfIdle();
        exportStartTime = System.currentTimeMillis();

        // Set before the lookup and reset to invalidId below if the video is missing.
        currentExportId = videoId;

        LocalVideo video = localVideoStore.findById(videoId);
        if (video == null) {
            MLog.error("ExposeServiceImpl", "video null");
            currentExportId = invalidId;
            return false;
        }
        if (localExport) {
            video.ref = 3;
        } else {
            video.ref = 1;
        }
        localVideoStore.save(video);
        int from = video.from;

        // Each export gets its own ExportCallback bound to this video.
        startExport(video, new ExportCallback(video));
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Ids of zero or below, including invalidId, mean there is no current export.
        if (currentExportId <= 0) {
            return false;
        }
        LocalVideo video = localVideoStore.findById(currentExportId);
        if (video == null) {
            return false;
        }

        // True only for stage 49 with status 0 or 1, that is queued or after onFailed; status 2
        // (started) and 3 (succeeded) give false.
        return video.stage == 49
                && video.status < 2;
    }

    @Override
    public synchronized void start(Context context) {
        // A status of 1 returns early, so repeated calls do not create a second handler thread.
        if (getStatus() == 1) {
            return;
        }
        super.start(context);
        localVideoStore = LocalVideoStore.getInstance();

        handlerThread = new ExposeHandlerThread<>();
        handlerThread.start();
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (null != handlerThread) {
            // Quits the handler thread's looper; messages already due still run first.
            handlerThread.stopSafely();
        }
    }

    /**
     * Bound to one LocalVideo; every report becomes an ExportEvent carrying that video's id, ref
     * and current stage.
     */
    private class ExportCallback implements ICallback {
        private final LocalVideo video;

        ExportCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onProgress(int progress) {
            MLog.info("ExposeServiceImpl", "progress " + progress);
            ExportEvent event = new ExportEvent();
            event.id = video.id;
            event.ref = video.ref;
            event.stage = video.stage;
            // Progress events always use eventType 18, while status events below reuse the status
            // code as eventType.
            event.eventType = 18;
            event.progress = progress;
            Sly.api.post(event);
        }

        @Override
        public void onStatus(int status, Bundle result) {
            ExportEvent event = new ExportEvent();
            event.id = video.id;
            event.ref = video.ref;
            event.stage = video.stage;
            event.eventType = status;
            Sly.api.post(event);
            // Status 20 completes the export: the video is stored as stage 49, status 3, a pending
            // video with from == 1 is removed, and the current id is cleared.
            if (status == 20) {
                video.stage = 49;
                video.status = 3;
                localVideoStore.save(video);

                if (pendingVideo != null && pendingVideo.from == 1) {
                    localVideoStore.remove(pendingVideo);
                    pendingVideo = null;
                }
                
                // Cleared only if this video is still current, so a stale callback cannot wipe the
                // id of a later enqueueRecord.
                synchronized (ExposeServiceImpl.this) {
                    if (currentExportId == video.id) {
                        currentExportId = invalidId;
                    }
                }
                lastExportEndTime = System.currentTimeMillis();
            } else if (status == 19) {
                synchronized (ExposeServiceImpl.this) {
                    if (currentExportId == video.id) {
                        currentExportId = invalidId;
                    }
                }
            }
        }
    }
}
