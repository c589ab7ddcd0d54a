/*
 * Runs one video export on the IntentService worker thread. onHandleIntent takes the parameter
 * Bundle from ExportDataCache and clears it, then configures an AudioProcessor and a VideoExporter
 * from it and from the remote encode config. It then blocks on a CountDownLatch until the
 * exporter's listener reports end or error. If a cover path and a positive size were given, it
 * takes a snapshot of the exported file the same way. Progress and status go to the caller's
 * ResultReceiver, and onDestroy shares the exporter field so it can stop a running export.
 */
package com.vi.minivideo.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.VideoExporter;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.mediaprocess.AudioProcessor;
import com.alrabex.mediaprocess.VideoSnapshot;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.vi.minivideo.expose.ExportConfig;
import com.vi.minivideo.main.camera.record.game.http.BeatInfo;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.vi.minivideo.main.camera.record.game.http.PcmInfo;
import com.vi.minivideo.util.WaterMaskHelper;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.CountDownLatch;

import tv.athena.config.manager.AppConfig;

import appversion.AppVersionHolder;
import flags.FeatureFlags;

public class ExportService extends IntentService {
    /**
     * 进度+状态回报，通过 android.os.ResultReceiver 通知调用端
     */
    @NonNull
    private ResultReceiver resultReceiver;

    /**
     * 进度
     */
    public void reportProgress(int progress) {
        MLog.info("ExportService", "progress () " + progress);
        Bundle bundle = new Bundle();
        bundle.putInt("value_progress", progress);
        // Result code 1 marks a progress update, while sendStatus uses code 2, so the code
        // separates the two kinds of update.
        resultReceiver.send(1, bundle);
    }


    /**
     * 状态：17 开始，18 开始出进度，19 失败，20 成功
     */
    public void reportStatus(int status) {
        Bundle extraInfo = new Bundle();
        sendStatus(status, extraInfo);
    }

    /**
     * Puts the status under value_status and the extra Bundle under value_extras and sends them
     * with result code 2; reportStatus passes an empty extras Bundle.
     */
    public void sendStatus(int status, @NonNull Bundle extraInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("value_status", status);
        bundle.putBundle("value_extras", extraInfo);
        resultReceiver.send(2, bundle);
    }

    /**
     * 参数集合(由 ExportTask 通过 ExportDataCache 传入的 Bundle)
     */
    private long musicId;
    private String musicPath;
    public int musicStartTime = 0;
    private String musicBeatConfig;
    private float videoVolume;
    private float musicVolume;
    private String srcPath;
    private String coverPath;
    private String filterJson;
    private String magicSound;
    private String blurEffectPath;
    private float blurVideoSizeRatio = 0;
    private String dstPath;
    private int coverWidth;
    private int coverHeight;
    private boolean highQuality;

    /**
     * 导出方式，1 和 3 为本地导出
     */
    private int localExport;

    public ExportService() {
        super("ExportService");
    }


    /**
     * Recreated before each asynchronous stage (export, then snapshot) and counted down once by
     * that stage's onEnd or onError, so the worker thread waits for one outcome per stage.
     */
    CountDownLatch exportLatch;
    /**
     * Written by listener callbacks before countDown and read after await; the latch's
     * happens-before edge makes the callback's write visible to the worker thread.
     */
    boolean exportSucceeded = false;
    VideoExporter exporter;

    @Override
    public void onDestroy() {
        // Stops any exporter still held when the service is destroyed; the worker thread releases it.
        VideoExporter exportSession = exporter;
        if (exportSession != null) {
            exportSession.stop();
        }

        super.onDestroy();
    }

    private String waterMarkName;
    private double waterMarkDuration = 0.0;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null)
            return;

        // Parameters come from the static cache, not the intent extras; if the cache is empty the
        // method returns without sending any status, since the receiver comes from that same
        // Bundle.
        final Bundle extras = ExportDataCache.getExportCache();
        if (extras == null) {
            MLog.error("ExportService", "get Export Bundle Failed!! Intent:%s ", intent);
            return;
        }
        // Clearing right after reading means each stored Bundle drives only one export; a second
        // start without a new set finds null and stops.
        ExportDataCache.setExportCache(null);

        // Defaults when keys are absent: both volumes 1.0, music id and start time 0, blur ratio
        // 0, watermark duration 0 and name empty.
        resultReceiver = extras.getParcelable("key_callback");
        musicId = extras.getLong("arg_music_id", 0);
        musicPath = extras.getString("arg_music_path");
        musicBeatConfig = extras.getString("arg_music_beat_config");
        musicStartTime = extras.getInt("arg_music_start_time", 0);
        videoVolume = extras.getFloat("arg_video_volume", 1.0f);
        musicVolume = extras.getFloat("arg_music_volume", 1.0f);
        srcPath = extras.getString("arg_src_path");
        coverPath = extras.getString("arg_cover_path");
        coverWidth = extras.getInt("arg_cover_width", 0);
        coverHeight = extras.getInt("arg_cover_height", 0);
        dstPath = extras.getString("arg_dst_path");
        filterJson = extras.getString("arg_filter_json");
        magicSound = extras.getString("arg_magic_sound");
        highQuality = extras.getBoolean("arg_high_quality", false);
        blurEffectPath = extras.getString("arg_blur_effect_path", "");
        blurVideoSizeRatio = extras.getFloat("arg_blur_video_size_ratio", 0.0f);
        waterMarkDuration = extras.getDouble("arg_water_mark_duration",0.0);
        waterMarkName = extras.getString("arg_water_mark_name","");
        /**
         * 检查参数
         */
        if (FP.empty(srcPath) || FP.empty(dstPath)) {
            reportStatus(19);
            MLog.error("ExportService", "src and dst path is empty!");
            return;
        }
        // 模式为 0 时源文件必须存在
        if (FeatureFlags.getMode() == 0 && !FileUtil.isFileExist(srcPath)) {
            reportStatus(19);
            MLog.error("ExportService", "src file not Exist!");
            return;
        }
        // Read only after validation; -1 when absent, which falls into the non-local branches
        // below.
        localExport = extras.getInt("arg_local_export", -1);
        reportStatus(17);

        AudioProcessor processor = new AudioProcessor(getApplicationContext());

        MLog.info("ExportService", "[musicBeatConfig:%s]", musicBeatConfig);
        // With a music path, background music is mixed using both volumes from musicStartTime;
        // without one, only the two volume levels are set.
        if (!FP.empty(musicPath)) {
            processor.setBackgroundMusic(musicPath, videoVolume, musicVolume, musicStartTime);
            processor.setMusicTrack(processor.musicTrack);
        } else {
            processor.setMusicVolume(musicVolume);
            processor.setVideoVolume(videoVolume);
        }
        if (!FP.empty(magicSound)) {
            processor.setMagicSound(magicSound);
        }

        // Encode parameters come from the remote config key sdk_encode_param, with a default
        // ExportConfig when it is missing.
        ExportConfig config = AppConfig.instance.getParsedConfig("sdk_encode_param", ExportConfig.class, new ExportConfig());
        AppVersionHolder.getInstance().setVersionName(VersionUtil.getLocalName(getApplicationContext()));
        // Modes 1 and 3 build the exporter with the extra true argument; any other value,
        // including the -1 default, uses the four-argument constructor.
        if (localExport == 1) {
            MLog.debug("ExportService", "local ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, processor, true);
        } else if(localExport == 3){
            MLog.debug("ExportService", "local from local import");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, processor, true);
        }else {
            MLog.debug("ExportService", "other");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, processor);
        }

        // Modes 1 and 3 take localCrf and others take commonCrf, and highQuality overrides either
        // with highH264Crf. The bitrate is always highH264BitRate divided by 1000, so a config
        // value of 4000 is passed as 4.0.
        int videoQuality = 0;
        int videoBitrate = 0;
        if (localExport == 1) {
            videoQuality = config.localCrf;
        } else if(localExport == 3) {
            videoQuality = config.localCrf;
        }else {
            videoQuality = config.commonCrf;
        }
        if (highQuality) {
            videoQuality = config.highH264Crf;
        }
        videoBitrate = config.highH264BitRate;
        exporter.setVideoQuality(videoQuality);
        exporter.setVideoBitrate(videoBitrate / 1000.0f);

        MLog.info("ExportService", "videoQuality:%d, videoBitrate:%.2f", videoQuality, videoBitrate / 1000.0f);

        if (!FP.empty(filterJson)) {
            MLog.debug("ExportService", "setFilterJson " + filterJson);
            exporter.getFilterSession().setFilterJson(filterJson);
        }

        // Blur is applied only when both a blur effect path and a positive size ratio were sent;
        // the ratio is set on the exporter and also passed to the filter session.
        if (!FP.empty(blurEffectPath) && blurVideoSizeRatio > 0) {
            exporter.setBlurVideoSizeRatio(blurVideoSizeRatio);
            MLog.debug("ExportService", "setFilterJson " + filterJson);
            exporter.getFilterSession().addBlurEffect(blurEffectPath, blurVideoSizeRatio);
        }

        // A watermark is added only for a positive duration; its name defaults to empty.
        if (waterMarkDuration > 0.0) {
            WaterMaskHelper.getInstance().addOfficialWaterMask(exporter.getFilterSession(), getBaseContext(), waterMarkName, waterMarkDuration);
        }


        // Beat data is looked up by music id in the repository's cache; when none is cached, no
        // media-info listener is installed and samples get no rhythm values.
        MusicBeatConfig beatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicId);
        if (beatConfig != null) {
            exporter.setMediaInfoRequireListener(new IMediaInfoRequireListener() {
                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo extraInfo) {

                }

                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo extraInfo, long audioTimestamp) {

                    // Each sample is matched to the music by adding musicStartTime to its audio
                    // timestamp, so start 2000 and timestamp 500 look up position 2500; timestamps
                    // of 0 or less are skipped.
                    if (beatConfig != null && audioTimestamp > 0) {
                        BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(musicStartTime + audioTimestamp);
                        if (beatInfo != null) {
                            MLog.debug("ExportService", "[audioTime:%d][quality:%f]", audioTimestamp, beatInfo.quality);
                            extraInfo.setRhythmQuality(beatInfo.quality);
                        }

                        PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(musicStartTime + audioTimestamp);
                        if (pcmInfo != null) {
                            MLog.debug("ExportService", "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTimestamp, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                            extraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            extraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }
                    }
                }
            });
        }

        exporter.setMediaListener(new IMediaListener() {

            @Override
            public void onProgress(float progress) {
                MLog.debug("ExportService", "onProgress():" + progress);
                if (Float.compare(progress, 0f) == 0)//进度为0时通知开始出进度
                    reportStatus(18);
                // Export progress fills 0 to 90 of the reported scale, so a progress of 0.5
                // reports 45; the snapshot stage fills 90 to 100.
                reportProgress((int) (progress * 90));
            }

            @Override
            public void onError(int errorCode, String message) {
                MLog.debug("ExportService", "onError():" + errorCode + ", " + message);
                // The worker's check after await also reports 19 when exportSucceeded is false, so
                // the caller gets status 19 both from here and from the worker thread.
                reportStatus(19);
                exportSucceeded = false;
                exportLatch.countDown();
            }

            @Override
            public void onEnd() {
                MLog.debug("ExportService", "onEnd():" + dstPath);
                exportSucceeded = true;
                exportLatch.countDown();
            }

            @Override
            public void onExtraInfo(int videoCodecPixelFormat, String cpuName) {
                HiicatReporter.INSTANCE.reportTranscodeResult(videoCodecPixelFormat, cpuName);
            }
        });

        // Reset before starting so a stale value cannot count as success; the latch must exist
        // before export is called, because callbacks may arrive on another thread at any point
        // after that.
        exportSucceeded = false;
        exportLatch = new CountDownLatch(1);
        if (highQuality) {
            exporter.exportHighQuality();
        } else {
            exporter.export();
        }
        try {
            // Blocks the worker until onEnd or onError counts down. On interrupt the error is
            // logged and exportSucceeded keeps its current value, which is false unless onEnd ran.
            exportLatch.await();
        } catch (InterruptedException e) {
            MLog.error("ExportService", e);
        }

        // 销毁合成器
        exporter.stop();
        exporter.release();
        // Clearing the field after release keeps onDestroy from stopping an exporter that has
        // already been released.
        exporter = null;

        if (!exportSucceeded) {
            reportStatus(19);
            return;
        }

        // Without a cover path, or with a non-positive width or height, the snapshot stage is
        // skipped and progress jumps to 100 before success is reported.
        if (FP.empty(coverPath) || coverWidth <= 0 || coverHeight <= 0) {
            reportProgress(100);
            reportStatus(20);
            return;
        }

        // Reads the exported file at dstPath and writes the cover image to coverPath at time 0
        // with the requested width and height.
        VideoSnapshot screenshot = new VideoSnapshot();
        screenshot.setPath(dstPath, coverPath);
        screenshot.setSnapshotTime(0);
        screenshot.setSnapshotImageSize(coverWidth, coverHeight);

        screenshot.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {
                MLog.debug("ExportService", "snapshot onProgress():" + progress);
                // Snapshot progress maps onto 90 to 100, so a progress of 0.5 reports 95.
                reportProgress(90 + (int) (progress * 10));
            }

            @Override
            public void onError(int errorCode, String message) {
                MLog.debug("ExportService", "snapshot onError():" + errorCode + ", " + message);
                reportStatus(19);
                exportSucceeded = false;
                exportLatch.countDown();
            }

            @Override
            public void onEnd() {
                MLog.debug("ExportService", "snapshot onEnd():" + dstPath);
                exportSucceeded = true;
                exportLatch.countDown();
            }

            @Override
            public void onExtraInfo(int videoCodecPixelFormat, String cpuName) {
                HiicatReporter.INSTANCE.reportTranscodeResult(videoCodecPixelFormat, cpuName);
            }
        });

        // The same flag and a new latch are reused for the snapshot, so its listener releases this
        // wait just as in the export stage.
        exportSucceeded = false;
        exportLatch = new CountDownLatch(1);
        screenshot.snapshot();
        try {
            exportLatch.await();
        } catch (InterruptedException e) {
            MLog.error("ExportService", e);
        }
        if (!exportSucceeded) {
            reportStatus(19);
            return;
        }
        // Success is reported only after both export and snapshot finish; no final progress of 100
        // is sent on this path.
        reportStatus(20);
    }
}
