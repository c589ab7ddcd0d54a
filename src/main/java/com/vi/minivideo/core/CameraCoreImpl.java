/*
 * Wraps a video SDK to read media metadata, cut snapshot frames, transcode clips and scan local
 * videos, and is registered as the ICameraCore service. Each snapshot or transcode job is
 * configured, given an IMediaListener, recorded in processTasks under its input path, and then
 * started. Its listener removes the entry, reports the outcome through Sly events or an RxJava
 * emitter, and releases the job on YYTaskExecutor. Media metadata is read once per path and cached
 * under a lock. The local video list is one synchronized list shared with LocalVideoScanner, which
 * fills it in the background.
 */
package com.vi.minivideo.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.MediaFileInfo;
import com.alrabex.api.process.MediaInfoReader;
import com.alrabex.api.process.SoftwareTranscodeJob;
import com.alrabex.api.process.VideoSnapshotJob;
import com.vi.basesdk.core.alertmonitor.AlertEvent;
import com.vi.basesdk.util.PermissionUtil;
import com.vi.minivideo.camera.CameraUploadShareListener;
import com.vi.minivideo.camera.IMediaInfo;
import com.vi.minivideo.camera.LocalMediaInfo;
import com.vi.minivideo.camera.OfficialResourceInfo;
import com.vi.minivideo.camera.OnGetMediaInfoListener;
import com.vi.minivideo.data.bean.VideoInfo;
import com.vi.minivideo.data.core.CameraProtocol;
import com.vi.minivideo.data.core.ICameraCore;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.localvideo.LocalVideoScanner;
import com.vi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.vi.minivideo.main.camera.localvideo.bean.MediaInfoBean;
import com.vi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.vi.minivideo.utils.ResourcePathUtil;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SHAUtils;
import com.vi.utils.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import task.CancelableJob;
import task.TranscodeJobs;
import task.SnapshotJobs;

import event.ScreenShotReadyEvent;
import event.SnapshotCaptureEndEvent;
import event.VideoRecoderStatusEvent;

import app.message.VideoRecordEventResult;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;
import app.AppContext;

import app.axis.AxisService;

@ServiceRegister(serviceInterface = ICameraCore.class)
public class CameraCoreImpl implements ICameraCoreExt {
    /**
     * Used only as the monitor for getYCloudMediaInfo; its boolean value is never read or changed.
     */
    private final AtomicBoolean mediaInfoLock = new AtomicBoolean(false);
    // 视频是否正在备份或者上传
    private boolean uploadingVideo = false;

    /**
     * Keyed by media path and read and written only inside the mediaInfoLock block, so each path
     * is read from disk at most once unless the read returned null.
     */
    private Map<String, MediaInfoBean> mediaInfoCache = new HashMap<>();
    /**
     * The same list instance is passed to LocalVideoScanner, so the lists returned by
     * queryLocalVideo keep filling while a scan runs.
     */
    private List<LocalMediaInfo> localMediaList = Collections.synchronizedList(new ArrayList<>());

    private LocalVideoScanner localVideoScanner;
    /**
     * Listener callbacks from background work are posted here so that they run on the main thread.
     */
    private Handler mainHandler;

    // path is key
    private Map<String, CancelableJob> processTasks = new HashMap<>();

    /**
     * The handler is created before the scanner because the scanner takes it in its constructor.
     */
    public CameraCoreImpl() {
        CameraProtocol.registerProtocols();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        localVideoScanner = new LocalVideoScanner(AppContext.getContext(), mainHandler, localMediaList);
    }

    /**
     * 分镜图(多张图 截取)
     */
    @Override
    public void captureMultiSnapshotOfImageVideo(final VideoInfo videoInfo, int count, final int outWidth, final int outHeight) {
        // Old frames are cleared before the new run so that the directory holds only this
        // capture's images.
        if (!StringUtils.isEmpty(videoInfo.recordSnapshotDir)) {
            BasicFileUtils.removeDir(videoInfo.recordSnapshotDir);
        }
        // The requested count is clamped to the range from qualityLevel + 1 up to frameRate: with
        // bounds of 2 and 30, a count of 1 becomes 3 and a count of 40 becomes 30; if frameRate is
        // not above qualityLevel, the upper cap wins.
        int startTime = VideoRecordConstants.qualityLevel;
        int length = VideoRecordConstants.frameRate;
        if (count <= startTime) count = startTime + 1;
        if (count > length) count = length;
        captureMultiSnapshot(videoInfo, count, outWidth, outHeight);
    }

    private void captureMultiSnapshot(final VideoInfo videoInfo, int count, int width, int height) {
        final long start = System.currentTimeMillis();
        MLog.info("CameraCoreImpl", "captureMultiSnapshotSDK begin videoInfo = " + videoInfo);
        final String path = videoInfo.mExportUrl;
        // The media info comes from the registered ICameraCore service; without it no job is
        // created and no SnapshotCaptureEndEvent is sent.
        IMediaInfo yCloudMediaInfo = AxisService.factory.getService(ICameraCore.class).getYCloudMediaInfo(path);
        if (yCloudMediaInfo == null) {
            MLog.error("CameraCoreImpl", "captureMultiSnapshotSDK info == null ");
            return;
        }
        final VideoSnapshotJob snapshotProcessor = new VideoSnapshotJob();
        String output_path = VideoInfo.getRecordSnapshotDir();
        snapshotProcessor.setInput(path, output_path);
        snapshotProcessor.setPrefix("1_");
        snapshotProcessor.setCount(count);
        // Frames take the source video's own width and height from the media info; the width and
        // height passed into this method are not applied to the job.
        snapshotProcessor.setSize(yCloudMediaInfo.getWidth(), yCloudMediaInfo.getHeight());
        snapshotProcessor.setQuality(70);
        final String output_path_pass = output_path;
        MLog.info("CameraCoreImpl", "captureMultiSnapshotSDK count = " + count);
        // Every outcome removes the path from processTasks and releases the job off the callback
        // thread; only the success path and the error path for videoType "4" send
        // SnapshotCaptureEndEvent.
        snapshotProcessor.setListener(new IMediaListener() {
            @Override
            public void onEnd() {
                File dir = new File(output_path_pass);
                // listFiles returns null when the directory is missing, and in that case the log
                // reports a size of 0.
                File[] files = dir.listFiles((direct, name) -> name.endsWith(".jpg"));
                MLog.info("CameraCoreImpl", "captureMultiSnapshotSDK onEnd() cost time=%s, output_path = %s size = %s",
                        System.currentTimeMillis() - start, output_path_pass,
                        files != null ? files.length : 0);

                //移除任务
                processTasks.remove(path);

                Sly.Companion.send(new SnapshotCaptureEndEvent());
                YYTaskExecutor.execute(() -> releaseSnapshot(snapshotProcessor));
            }

            @Override
            public void onError(int errorType, String message) {
                MLog.info("CameraCoreImpl", "captureMultiSnapshotSDK error = " + message);

                //移除任务
                processTasks.remove(path);

                if ("4".equals(videoInfo.videoType)) {
                    Sly.Companion.send(new SnapshotCaptureEndEvent());
                }

                YYTaskExecutor.execute(() -> releaseSnapshotOnError(snapshotProcessor));
            }

            @Override
            public void onProgress(float proress) {

                MLog.info("CameraCoreImpl", "captureMultiSnapshotSDK progress = " + proress);
            }

            @Override
            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.reportTranscodeResult(i, s);
            }

            private void releaseSnapshot(VideoSnapshotJob snapshot) {
                snapshot.release();
            }

            private void releaseSnapshotOnError(VideoSnapshotJob snapshot) {
                snapshot.release();
            }
        });

        //添加截图任务
        processTasks.put(path, SnapshotJobs.create(snapshotProcessor));

        // The job is put in processTasks before it starts so that cancelProcess can find it;
        // startOverDuration(0.0) begins the capture at time zero.
        snapshotProcessor.startOverDuration(0.0);
    }

    private void ensureParentDir(String output_path) {
        File destFileParent = new File(output_path).getParentFile();
        if (destFileParent != null)
            destFileParent.mkdirs();
    }

    /**
     * The job is only configured here; the returned Observable starts it when subscribed, emitting
     * SnapshotProgress as frames are produced and completing or failing when the job ends.
     */
    @Override
    public Observable<SnapshotProgress> getSnapshot(final ClipVideoInfo clipVideoInfo, String path, String output_path,
                                                    int startTime, int frameCost, int quantity, int outWidth, int outHeight) {
        MLog.info("CameraCoreImpl", "getSnapshot path = %s, output_path = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s",
                path, output_path, startTime, frameCost, quantity, outWidth, outHeight);
        final long start = System.currentTimeMillis();

        // Any earlier run for the same clip is stopped, and its partial output deleted, before
        // this run's output directory is wiped and reused.
        cancelSnapshot(clipVideoInfo);
        FileUtil.deleteDir(output_path);
        MLog.debug("CameraCoreImpl", "%s isFileExist, %s", output_path, FileUtil.isFileExist(output_path));

        final VideoSnapshotJob snapshotProcessor = new VideoSnapshotJob();
        snapshotProcessor.setInput(path, output_path);
        // The file prefix carries the start time, so a startTime of 3000 gives names beginning
        // with "3000_".
        snapshotProcessor.setPrefix(Integer.toString(startTime) + "_");
        snapshotProcessor.setCount(quantity);
        snapshotProcessor.setSize(outWidth, outHeight);
        snapshotProcessor.setQuality(70);
        return Observable.create(e -> startSnapshot(snapshotProcessor, quantity, output_path, clipVideoInfo, start, startTime, frameCost, e));
    }

    /**
     * Runs once for each subscriber: it attaches the listener that forwards job events to the
     * emitter and records the job on the clip before starting it.
     */
    private void startSnapshot(final VideoSnapshotJob snapshotProcessor, final int quantity, final String output_path,
                               final ClipVideoInfo clipVideoInfo, final long start, int startTime, int frameCost, ObservableEmitter<SnapshotProgress> e) throws Exception {
        snapshotProcessor.setListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                MLog.debug("CameraCoreImpl", "getSnapshot progress = " + progress);

                // Progress is turned into a count of finished frames, so 0.45 with a quantity of
                // 10 emits 4; a progress of 1.0 is skipped so that the full count is emitted only
                // once, from onEnd.
                if (progress < 1.0) {
                    e.onNext(new SnapshotProgress(quantity, (int) (progress * quantity), output_path));
                }
            }

            @Override
            public void onError(int errorType, String message) {
                MLog.error("CameraCoreImpl", "getSnapshot onError " + message);
                // A cancelled run reports here too, after the clip may have started a newer one.
                if (clipVideoInfo.videoSnapshot == snapshotProcessor) {
                    clipVideoInfo.videoSnapshot = null;
                    clipVideoInfo.currentSnapshotOutputPath = "";
                }
                e.onError(new RuntimeException("getSnapshot error"));
                YYTaskExecutor.execute(() -> releaseSnapshotOnError(snapshotProcessor));
            }

            @Override
            public void onEnd() {
                // Unlike onError, these fields are cleared here without checking that the clip
                // still points to this job.
                clipVideoInfo.videoSnapshot = null;
                clipVideoInfo.currentSnapshotOutputPath = "";

                File dir = new File(output_path);
                File[] files = dir.listFiles((direct, name) -> name.endsWith(".jpg"));
                MLog.info("CameraCoreImpl", "getSnapshot onEnd() cost time=%s, output_path = %s size = %s",
                        System.currentTimeMillis() - start, output_path, files != null ? files.length : 0);
                // A final item with the count equal to the quantity is emitted before completion,
                // so subscribers always see a last progress of quantity out of quantity.
                e.onNext(new SnapshotProgress(quantity, quantity, output_path));
                e.onComplete();
                YYTaskExecutor.execute(() -> releaseSnapshot(snapshotProcessor));
            }

            @Override
            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.reportTranscodeResult(i, s);
            }

            private void releaseSnapshot(VideoSnapshotJob snapshot) {
                snapshot.release();
            }

            private void releaseSnapshotOnError(VideoSnapshotJob snapshot) {
                snapshot.release();
            }
        });
        // These fields are set before the run is started, and they let cancelSnapshot stop this run
        // and delete its partial output.
        clipVideoInfo.videoSnapshot = snapshotProcessor;
        clipVideoInfo.currentSnapshotOutputPath = output_path;
        // Frames are taken from startTime onward, with frameCost passed to the SDK as the interval
        // argument.
        snapshotProcessor.startAtInterval(startTime, frameCost);
    }


    /**
     * Does nothing for a null clip or one with no running job; otherwise it cancels the job,
     * deletes any partial frames and clears both fields, so a second call does nothing.
     */
    @Override
    public void cancelSnapshot(ClipVideoInfo clipVideoInfo) {
        if (clipVideoInfo != null && clipVideoInfo.videoSnapshot != null) {
            MLog.info("CameraCoreImpl", "cancelSnapshot %s", clipVideoInfo);
            clipVideoInfo.videoSnapshot.cancel();
            // The output directory is deleted only when a path was recorded and the directory
            // already holds files.
            if (!BlankUtil.isBlank(clipVideoInfo.currentSnapshotOutputPath)
                    && !FileUtil.isDirEmpty(clipVideoInfo.currentSnapshotOutputPath)) {
                FileUtil.deleteDir(clipVideoInfo.currentSnapshotOutputPath);
            }
            clipVideoInfo.videoSnapshot = null;
            clipVideoInfo.currentSnapshotOutputPath = "";
        }
    }


    /**
     * Always returns the shared list itself, not a copy, so callers see it fill as the scan
     * proceeds.
     */
    @Override
    public List<LocalMediaInfo> queryLocalVideo(boolean search) {
        MLog.info("CameraCoreImpl", "queryLocalVideo isSearch=" + search);
        // With search set to false, the current contents are returned and no scan is started.
        if (!search) {
            return localMediaList;
        }

        // A rescan starts when the scanner is idle or the list is empty; the list is cleared first
        // so that results from an earlier scan do not repeat.
        if (!localVideoScanner.isWorking() || localMediaList.isEmpty()) {
            localMediaList.clear();
            scanLocalVideos();
        }

        return localMediaList;
    }


    /**
     * 开始扫描本地视频
     */
    @Override
    public void scanLocalVideos() {
        // The scanner and its dispatchers are started as two separate executor tasks, each with no
        // delay.
        MLog.info("CameraCoreImpl", "scanLocalVideos");
        YYTaskExecutor.execute(localVideoScanner, 0L);
        YYTaskExecutor.execute(() -> runLocalScan(), 0L);
    }

    private void runLocalScan() {
        localVideoScanner.startDispatchers();
    }

    @Override
    public void stopScanLocalVideos() {
        // Errors from quit are logged and not rethrown, so callers can stop a scanner that never
        // ran.
        if (localVideoScanner != null) {
            try {
                localVideoScanner.quit(false);
                MLog.info("CameraCoreImpl", "stopScanLocalVideos");
            } catch (Exception e) {
                MLog.error("CameraCoreImpl", "stopScanLocalVideos() " + e.getMessage());
            }
        }
    }


    /**
     * Fills duration, bitrate, size, dpi and the screenshot's SHA-1 from cached media info; when
     * no info can be read, the VideoInfo is handed to saveLocalVideoInfo unchanged.
     */
    @Override
    public void genearteVideoInfo(VideoInfo mVideoInfo, boolean isAdded) {
        if (mVideoInfo == null) {
            return;
        }
        IMediaInfo info = getYCloudMediaInfo(mVideoInfo.url);

        if (info != null) {
            mVideoInfo.duration = (int) info.getDuration();
            mVideoInfo.bitrate = (int) info.getBitRate();
            mVideoInfo.size = info.getSize();
            // A rotated video reports its stored dimensions, so they are swapped: 1920x1080 with a
            // rotation of 90 becomes "1080*1920".
            if (info.getvRotate() > 0) {
                mVideoInfo.dpi = info.getHeight() + "*" + info.getWidth();
            } else {
                mVideoInfo.dpi = info.getWidth() + "*" + info.getHeight();
            }
            // If hashing the screenshot fails, the exception is printed and imageSha1 keeps its
            // earlier value.
            try {
                mVideoInfo.imageSha1 = SHAUtils.getFileSHAString(mVideoInfo.screenShot);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtils.isEmpty(info.getFormatName())) {
                String[] videoStrs = info.getFormatName().split(",");
                if (videoStrs.length > 0) {
                    new HashSet<>(Arrays.asList(videoStrs));
                }
            }

            // The upload flag is cleared through the registered service whenever an upload was in
            // progress or the video was added.
            if (isUploadVideo() || isAdded) {
                ((ICameraCoreExt) AxisService.factory.getService(ICameraCore.class)).setIsUpload(false);
            }

        } else {
            saveLocalVideoInfo(mVideoInfo);
        }
    }


    /**
     * Transcodes one file to output_path and reports progress, errors and completion as
     * VideoRecoderStatusEvent; the job is keyed in processTasks by its input path.
     */
    @Override
    public void transcodeVideo(String temppath, String output_path,
                               int videowidth, int videoheight,
                               int scroll_y, int frameCount, double startTime, double duration,
                               float bitRateCompress) {
        MLog.info("CameraCoreImpl", "transcodeVideo videoInfo=" + temppath + ", output_path=" + output_path);
        // The parent directory of the output file is created first.
        ensureParentDir(output_path);
        final SoftwareTranscodeJob transcodeProcessor = new SoftwareTranscodeJob();
        transcodeProcessor.setPaths(temppath, output_path);
        transcodeProcessor.setMetadata(VersionUtil.getLocalName(AppContext.getContext()));
        transcodeProcessor.setBitRateCompress(bitRateCompress);
        // Trimming is applied only when the start time or the duration is nonzero, so passing 0
        // and 0 transcodes the whole input.
        if (startTime != 0 || duration != 0)
            transcodeProcessor.setTrim((float) startTime, (float) duration);

        transcodeProcessor.setListener((new IMediaListener() {
            public void onError(int errorType, String message) {
                MLog.info("CameraCoreImpl", "transcodeVideo errorType=" + errorType + ", error = " + message);

                // Removing by the input path matches the key used when the job was stored.
                processTasks.remove(temppath);

                Sly.Companion.send(new VideoRecoderStatusEvent(new VideoRecordEventResult(true, errorType, message)));
                YYTaskExecutor.execute(() -> transcodeProcessor.release());
            }

            public void onEnd() {
                MLog.info("CameraCoreImpl", "transcodeVideo onEnd");

                //移除任务
                processTasks.remove(temppath);

                // The completion event carries the requested duration rounded up, so 12.3 seconds
                // is reported as 13.
                Sly.Companion.send(new VideoRecoderStatusEvent(
                        new VideoRecordEventResult(true, (int) Math.ceil(duration))));
                YYTaskExecutor.execute(() -> transcodeProcessor.release());
            }

            /**
             * @param progress 转码进度 0-1.0
             */
            public void onProgress(float progress) {
                MLog.info("CameraCoreImpl", "transcodeVideo progress = " + progress);

                // Progress events carry false as their first argument, while the error and
                // completion events carry true.
                Sly.Companion.send(new VideoRecoderStatusEvent(
                        new VideoRecordEventResult(false, progress)));
            }

            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.reportTranscodeResult(i, s);
            }
        }));
        // add task
        processTasks.put(temppath, TranscodeJobs.create(transcodeProcessor));
        transcodeProcessor.start();
    }

    @Override
    public void doPTinyVideoDeleteReq(long resid) {
        MLog.info("CameraCoreImpl", "doPTinyVideoDeleteReq resid=%d", resid);
        CameraProtocol.PTinyVideoDeleteReq pTinyVideoDeleteReq = new CameraProtocol.PTinyVideoDeleteReq();
        pTinyVideoDeleteReq.resid = Uint64.toUInt(resid);
    }

    @Override
    public String createVideoScreenShot(final String videoPath, int delayTime) {
        return null;
    }

    @Override
    public String createVideoScreenShotSDK(final String videoPath, int delayTime) {
        return null;
    }

    /**
     * Null or empty path arguments, and paths with no running job, are skipped.
     */
    @Override
    public void cancelProcess(String... paths) {
        if (FP.empty(paths)) {
            return;
        }
        if (processTasks.isEmpty()) {
            return;
        }

        for (String path : paths) {
            if (!FP.empty(path) && processTasks.containsKey(path)) {
                // The entry is removed before cancel is called, so a later remove from the job's
                // own listener finds nothing.
                CancelableJob job = processTasks.remove(path);
                job.cancel();
            }

        }

    }


    @Override
    public Map<String, VideoInfo> getLocalVideoInfos(boolean reload) {
        return null;
    }


    /**
     * Reads and caches media info per path under one lock, so concurrent calls never read the same
     * file twice at the same time.
     */
    @Override
    public IMediaInfo getYCloudMediaInfo(String path) {
        synchronized (mediaInfoLock) {
            MediaInfoBean info = mediaInfoCache.get(path);
            if (info != null) {
                MLog.info("CameraCoreImpl", "getYCloudMediaInfo info=" + info.toString() + ", path:" + path);
            }
            // A failed read stores null, and because get then returns null again, the next call
            // retries the read.
            if (info == null) {
                info = convertMediaInfo(MediaInfoReader.read(path, true));
                mediaInfoCache.put(path, info);
                MLog.info("CameraCoreImpl", "getYCloudMediaInfo path:" + path + ", duration:"
                        + (info == null ? -1.0 : info.getDuration()));
            }

            return info;
        }
    }

    /**
     * Copies every field of the SDK's MediaFileInfo into a MediaInfoBean; a null input gives null.
     */
    private MediaInfoBean convertMediaInfo(MediaFileInfo info) {
        if (info == null) {
            return null;
        }
        MediaInfoBean infoBean = new MediaInfoBean();
        infoBean.formatName = info.formatName;
        infoBean.duration = info.duration;
        infoBean.bitRate = info.bitRate;
        infoBean.size = info.size;
        infoBean.width = info.width;
        infoBean.height = info.height;
        infoBean.videoRotation = info.videoRotation;
        infoBean.videoCodecName = info.videoCodecName;
        infoBean.audioCodecName = info.audioCodecName;
        infoBean.comment = info.comment;
        infoBean.frameRate = info.frameRate;
        infoBean.videoBitRate = info.videoBitRate;
        infoBean.audioBitRate = info.audioBitRate;
        infoBean.audioSampleRate = info.audioSampleRate;
        infoBean.audioChannels = info.audioChannels;
        infoBean.frameCount = info.frameCount;
        infoBean.creationTime = info.creationTime;

        return infoBean;
    }

    @Override
    public VideoInfo getLocalVideoWorkByVideoId(String value) {
        return null;
    }

    @Override
    public void requestCameraVideoStatus(List<String> mList, int submit) {
    }

    @Override
    public void reqCheckTextLegality(SparseArray<String> mList) {
    }

    @Override
    public boolean deleteLocalVideo(String videoPath) {
        return false;
    }

    @Override
    public boolean isLoadingVideo() {
        return false;
    }

    /**
     * Backed by a plain field that is changed only through setIsUpload.
     */
    @Override
    public boolean isUploadVideo() {
        return uploadingVideo;
    }


    @Override
    public void setDefaultImage(int defaultImage) {

    }

    @Override
    public void setIsUpload(boolean isUpload) {
        uploadingVideo = isUpload;
    }

    @Override
    public void saveOfficialResource(OfficialResourceInfo mResourceInfo) {
    }

    @Override
    public void queryScriptLocalVideoInfos() {
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType errorType, int resCode, String msg) {
    }

    @Override
    public void uploadFailedVideoInfo(final VideoInfo mVideoInfo) {
    }

    @Override
    public boolean uploadCameraVideo(VideoInfo info, CameraUploadShareListener listener) {
        return false;
    }

    @Override
    public void saveLocalVideoInfo(VideoInfo mVideoInfo) {
    }

    @Override
    public VideoInfo getLocalVideoInfoByVideoId(String videoId) {
        return null;
    }


    /**
     * Does its work on YYTaskExecutor and posts onSuccess or onError to the main handler; when no
     * media info can be read, validation is skipped and success is reported.
     */
    @Override
    public void genearteScreenShotAndVideoInfo(final VideoInfo mVideoInfo, final int time, final OnGetMediaInfoListener listener) {
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // 判断文件是否存在
                boolean isEixst = BasicFileUtils.isFileExisted(mVideoInfo.screenShot);
                // A missing screenshot is replaced by the result of createVideoScreenShotSDK,
                // which in this class returns null, so the checks below then fail with onError.
                if (!isEixst) {
                    String temppath = ResourcePathUtil.getResourcePath(mVideoInfo.resourceType);
                    BasicFileUtils.isFileExisted(null);
                    String thumnail = createVideoScreenShotSDK(mVideoInfo.url, time);
                    MLog.info("CameraCoreImpl", "genearteScreenShotAndVideoInfo path=" + temppath + " screenshotPath=" + thumnail);

                    mVideoInfo.screenShot = thumnail;
                }
                // Uses the same per-path cache as the other metadata readers.
                IMediaInfo info = getYCloudMediaInfo(mVideoInfo.url);
                MLog.info("CameraCoreImpl", "genearteScreenShotAndVideoInfo GetMediaInfo info=" + info + ", mVideoInfo=" + mVideoInfo + ", screenShot:" + mVideoInfo.screenShot);
                if (info != null) {
                    mVideoInfo.duration = (int) info.getDuration();
                    mVideoInfo.bitrate = (int) info.getBitRate();
                    mVideoInfo.size = info.getSize();
                    if (info.getvRotate() > 0) {
                        MLog.info("CameraCoreImpl", "  info.getvRotate() > 0 info.getHeight(): "
                                + info.getHeight() + " info.getWidth(): "
                                + info.getWidth());
                        mVideoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                    } else {
                        MLog.info("CameraCoreImpl", "  info.getHeight(): " + info.getHeight()
                                + " info.getWidth(): " + info.getWidth());
                        mVideoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                    }
                    try {
                        mVideoInfo.imageSha1 = SHAUtils.getFileSHAString(mVideoInfo.screenShot);
                    } catch (Exception e) {
                        MLog.error("CameraCoreImpl", "  strategy getFileSHAString file=" + mVideoInfo.screenShot
                                + ",error=" + e);
                    }
                    if (!StringUtils.isEmpty(info.getFormatName())) {
                        String[] videoStrs = info.getFormatName().split(",");
                        if (videoStrs.length > 0) {
                            new HashSet<>(Arrays.asList(videoStrs));
                        }
                    }

                    // Fails when the screenshot path is empty or missing on disk, when the dpi
                    // string does not pass checkDPI, or when the reported size is zero or less.
                    if (StringUtils.isEmpty(mVideoInfo.screenShot)
                            || !VideoInfo.checkDPI(mVideoInfo.dpi) || info.getSize() <= 0
                            || !BasicFileUtils.isFileExisted(mVideoInfo.screenShot)) {
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    listener.onError();
                                }
                            });
                        }
                        return;
                    }
                }
                // Sent only when the checks pass or no media info was read, before the listener is
                // told.
                Sly.Companion.send(new ScreenShotReadyEvent(mVideoInfo.url, mVideoInfo.screenShot));

                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            }
        }
                , 0);

    }

    @Override
    public File getScreenDir() {
        return null;
    }

    @Override
    public void saveLocalVideoWork(VideoInfo mVideoInfo) {
    }

    /**
     * The stored front-camera preference, defaulting to true, is passed to the camera permission
     * check.
     */
    @Override
    public boolean checkCameraAuth() {
        return PermissionUtil.hasCameraPermission(
                CommonPref.instance().getBoolean("pref_camera_front_state", true));

    }

    @Override
    public boolean checkRecordAuth() {
        return PermissionUtil.hasRecordPermission();
    }

    @Override
    public List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> mList) {
        return null;
    }

    @Override
    public boolean deleteLocalWork(String videoPath) {
        return false;
    }

    @Override
    public boolean deleteTalkSongLocalVideo(String videoPath) {
        return false;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoWorks() {
        return null;
    }

    @Override
    public void saveLocalVideoWorks() {
    }

    @Override
    public void cutMusicByTime(final String path, final String output_path, final double startTime, final double duration) {
    }


    @Override
    public Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean query) {
        MLog.debug("CameraCoreImpl", "queryLocalVideos search=" + query);
        return null;
    }

}
