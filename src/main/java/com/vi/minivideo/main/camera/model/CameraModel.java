/*
 * Process-wide camera state shared through one lazily built instance: it merges recorded clips
 * into one video, keeps a reusable VideoFilter, and tracks the id of the current draft. The
 * constructor subscribes the instance to Sly, so database change events reach onDBChange and keep
 * draftId pointing at the entity that replaced the old one. Merge progress, completion and errors
 * go back to listeners as VideoRecordEventResult messages rather than as return values.
 */
package com.vi.minivideo.main.camera.model;

import android.content.Context;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.VideoConcat;
import com.alrabex.mediaprocess.VideoFilter;
import com.vi.basesdk.LazySingleton;
import com.vi.basesdk.util.ParseUtil;
import com.vi.minivideo.opt.DbChangeEvent;
import com.vi.minivideo.opt.ObjectBoxEntity;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import app.message.VideoRecordEventResult;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

import logging.Logger;

public class CameraModel implements ICamera {

    private static LazySingleton<CameraModel> singletonHolder = new LazySingleton<CameraModel>() {
        @Override
        protected CameraModel create() {
            return new CameraModel();
        }
    };

    private VideoFilter filter;
    /**
     * -1 is the value at start and after clearData; it changes only through setDraftId or a
     * matching database change event.
     */
    private long draftId = -1;

    private CameraModel() {
        // Subscribing here ties message delivery to the single instance; the binder holds it only
        // through a weak reference.
        Sly.api.subscribe(this);
    }

    public static CameraModel getInstance() {
        return singletonHolder.get();
    }

    @Override
    public void clearData() {
        draftId = -1;
        filter = null;
    }

    @Override
    public void concatVideo(Context context, List<String> videosPathArray, String outputVideoPath,
            String musicPath, final boolean finished) {
        MLog.info("CameraModel", "concatVideo " +
                "outputFile=" + outputVideoPath + ",videosPathArray=" + videosPathArray
                + ", musicPath= " + musicPath);

        if (videosPathArray == null) {
            MLog.info("CameraModel", "concatVideo  return");
            return;
        }

        // The cast needs an ArrayList at run time; any other List implementation fails here with
        // ClassCastException.
        final VideoConcat videoMerger = new VideoConcat(
                context, (ArrayList<String>) videosPathArray, outputVideoPath);

        // Music is added only when a path is given and the file exists; otherwise the clips are
        // merged without it and nothing is reported.
        if (!ParseUtil.isNullOrEmpty(musicPath)) {
            if (FileUtil.isFileExist(musicPath)) {
                videoMerger.setBackgroundMusic(musicPath);
            }
        }

        videoMerger.setMediaListener(new IMediaListener() {
            @Override
            public void onExtraInfo(int code, String extra) {
                HiicatReporter.INSTANCE.reportTranscodeResult(code, extra);
            }

            @Override
            public void onProgress(float progress) {
                VideoRecordEventResult result = new VideoRecordEventResult(false, progress);
                // The caller's finished flag is copied unchanged into every progress, end and
                // error result.
                result.finished = finished;
                Sly.api.postMessage(result);
            }

            @Override
            public void onEnd() {
                VideoRecordEventResult result = new VideoRecordEventResult(true, 0);
                result.finished = finished;
                Sly.api.postMessage(result);
            }

            @Override
            public void onError(int what, String extra) {
                MLog.error("CameraModel", "onMergeError =" + extra);
                VideoRecordEventResult result = new VideoRecordEventResult(true, extra);
                result.finished = finished;
                Sly.api.postMessage(result);
            }
        });

        videoMerger.execute();
    }

    @Override
    public VideoFilter getFilter() {
        // Built on first use from the application context; clearFilter and clearData drop it, so
        // the next call makes a fresh one.
        if (filter == null) {
            filter = new VideoFilter(BasicConfig.getInstance().getAppContext());
        }
        return filter;
    }

    @Override
    public void clearFilter() {
        filter = null;
    }

    @MessageBinding
    public void onDBChange(DbChangeEvent dbChange) {
        if (dbChange != null) {
            ObjectBoxEntity newEntity = dbChange.newEntity;
            ObjectBoxEntity oldEntity = dbChange.oldEntity;
            // Example: with draftId 5, an event whose old id is 5 and new id is 9 moves draftId to
            // 9; events missing either entity or about another draft change nothing.
            if (newEntity != null && oldEntity != null && draftId == oldEntity.id) {
                draftId = newEntity.id;
                Logger
                        .infoFormat("CameraModel", "Draft Id Update %s -> %s",
                                oldEntity.id, dbChange.newEntity.id);
            }
        }
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        MLog.info("CameraModel", "mDraftId: %d ->draftId %d", this.draftId, draftId);
        this.draftId = draftId;
    }
}
