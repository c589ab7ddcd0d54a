/*
 * Prepares and launches one export for a LocalVideo. run reads the expose target's settings and
 * derives missing destination and cover paths from the source path. It packs everything into a
 * Bundle, with the task's bridge under key_callback as the result receiver, stores it in
 * ExportDataCache and starts ExportService. onStatus receives the service's status codes, stamps
 * the modify time on both the video and its target, and turns 17, 19 and 20 into onStart, onFailed
 * and onSuccess. Cancellation is checked before and after building the Bundle and again on each
 * status.
 */
package com.vi.minivideo.expose.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vi.minivideo.expose.ExposeTask;
import com.vi.minivideo.opt.ExposePrivate;
import com.vi.minivideo.opt.LocalVideo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

public class ExportTask extends ExposeTask {

    public final static String TAG = ExportTask.class.getSimpleName();
    final ExposePrivate exposeTarget;

    public ExportTask(LocalVideo video) {
        super(video);
        this.exposeTarget = video.expose.getTarget();
    }

    /**
     * Replaces the extension with _cover.png, so /a/v.mp4 gives /a/v_cover.png; the path needs a
     * dot, since lastIndexOf returns -1 otherwise and substring then throws.
     */
    private String coverPathOf(String filePath) {
        int dp = filePath.lastIndexOf(".");
        return filePath.substring(0, dp) + "_cover.png";
    }

    /**
     * Inserts _export before the extension, so /a/v.mp4 gives /a/v_export.mp4; it has the same dot
     * precondition as coverPathOf.
     */
    private String exportPathOf(String filePath) {
        int dp = filePath.lastIndexOf(".");
        String suffix = filePath.substring(dp);
        return filePath.substring(0, dp) + "_export" + suffix;
    }

    @Override
    public void onStatus(int status, Bundle e) {
        super.onStatus(status, e);

        // Once cancelled, statuses still reach the super call but trigger no callbacks or
        // timestamp changes; status 18 and unknown codes also end after the super call.
        if (isCancelled())
            return;

        // 20 成功
        if (status == 20) {
            video.modify = exposeTarget.modify = System.currentTimeMillis();
            onSuccess(e);
            return;
        }

        // 19 失败
        if (status == 19) {
            video.modify = exposeTarget.modify = System.currentTimeMillis();
            onFailed();
            return;
        }

        // 17 开始
        if (status == 17) {
            video.modify = exposeTarget.modify = System.currentTimeMillis();
            onStart();
            return;
        }
    }

    @Override
    public void run() {
        MLog.debug(TAG, "run():" + isCancelled());
        // Each early failure goes through onStatus(19), so the same failure path runs as for a
        // failure reported by the service, and no service is started.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }

        Context appContext = BasicConfig.getInstance().getAppContext();
        MLog.debug(TAG, "run():" + appContext);
        if (appContext == null) {
            onStatus(19, new Bundle());
            return;
        }

        String srcPath = exposeTarget.src;
        MLog.debug(TAG, "run():" + srcPath);
        if (FP.empty(srcPath)) {
            onStatus(19, new Bundle());
            return;
        }

        String musicPath = exposeTarget.music;
        // The target's music is preferred; backMusicPath is used only when music is empty.
        if (FP.empty(musicPath))
            musicPath = exposeTarget.backMusicPath;
         long musicID = exposeTarget.musicId;
         String musicBeatConfig = exposeTarget.musicBeatConfig;
        float videoVolume = exposeTarget.videoRate;
        float musicVolume = exposeTarget.musicRate;
        int musicStart = exposeTarget.musicStartTime;
        String filterJson = exposeTarget.filter;
        String magicSound = exposeTarget.magicSound;
        boolean highQuality = exposeTarget.highQuality;

        String dstPath = exposeTarget.dst;
        // A missing destination is derived from the source path and written back to the target, so
        // later reads see the same path the service writes to.
        if (FP.empty(dstPath)) {
            dstPath = exportPathOf(srcPath);
            exposeTarget.dst = dstPath;
        }
        int localExport = exposeTarget.localExport;


        Intent intent = new Intent(appContext, ExportService.class);
        Bundle extras = new Bundle();
        extras.putParcelable("key_callback", this.bridge);
        extras.putLong("arg_music_id", musicID);
        extras.putString("arg_music_path", musicPath);
        extras.putString("arg_music_beat_config", musicBeatConfig);
        extras.putFloat("arg_video_volume", videoVolume);
        extras.putFloat("arg_music_volume", musicVolume);
        extras.putInt("arg_music_start_time", musicStart);
        extras.putString("arg_src_path", srcPath);
        extras.putString("arg_dst_path", dstPath);
        extras.putString("arg_filter_json", filterJson);
        extras.putString("arg_magic_sound", magicSound);
        extras.putBoolean("arg_high_quality", highQuality);
        extras.putInt("arg_local_export", localExport);
        extras.putString("arg_blur_effect_path", exposeTarget.blurEffectPath);
        extras.putFloat("arg_blur_video_size_ratio", exposeTarget.blurVideoRatio);
        extras.putDouble("arg_water_mark_duration", exposeTarget.waterMarkDuration);
        extras.putString("arg_water_mark_name", exposeTarget.waterMarkNick);
         String coverPath = exposeTarget.cover;
        // Cover arguments are sent only when the target has no existing cover file; the service
        // then takes a snapshot, and otherwise it finishes after the export without one.
        if ((FP.empty(coverPath) || !FileUtil.isFileExist(coverPath))) {
            coverPath = coverPathOf(srcPath);
            exposeTarget.cover = coverPath;

            extras.putString("arg_cover_path", coverPath);
            extras.putInt("arg_cover_width", exposeTarget.width);
            extras.putInt("arg_cover_height", exposeTarget.height);
        }

        MLog.info(TAG, "run():" + isCancelled());
        // Checked again just before handing off, so a cancel during preparation still reports
        // failure and no service starts.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }
        // 参数经 ExportDataCache 交给 ExportService，不放进 Intent
        ExportDataCache.setExportCache(extras);
        // The cache must be set before startService because the service reads and clears it in
        // onHandleIntent; it holds one Bundle, so a second run before the service reads it
        // replaces the first.
        appContext.startService(intent);
        MLog.info(TAG, "start ExportService!");
    }
}
