/*
 * Transcodes a picked local video into the draft's video folder behind a full-screen progress
 * popup, then captures snapshots, saves the draft and opens the editor. videoTransCode shows the
 * popup, assigns a new id and target path, and starts the transcode on a background executor. Sly
 * events then drive the rest: onTranscodeVideo reports progress or errors and, on success, starts
 * snapshot capture; hideDownloadProgressDialog saves the draft and navigates. Each event handler
 * returns early once the popup is hidden. While the app is in the background, transcodeState
 * records the paused step, and onBack2foreground resumes from it.
 */
package com.vi.minivideo.main.camera.localvideo.presenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.axis.AxisService;
import app.navigation.DraftNavigator;
import com.vi.baseapi.config.IForeBackgroundCore;
import com.vi.minivideo.data.bean.VideoInfo;
import com.vi.minivideo.data.core.ICameraCore;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.opt.DbChangeEvent;
import com.vi.minivideo.opt.RecordPrivate;
import com.vi.minivideo.utils.DeviceUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;

import event.AppForegroundEvent;
import events.HideDownloadProgressEvent;
import events.TranscodeVideoEvent;

import clip.VideoClipTask;

import app.message.VideoRecordEventResult;

import logging.Logger;

import tv.athena.annotation.MessageBinding;

public class VideoLocalPresenter implements IVideoLocalPresenter {
    VideoClipTask clipTask;
    protected ProgressBar progressBar;
    protected long startTime;
    protected String newUrl;
    VideoInfo videoInfo;
    private FragmentActivity activity;
    private ClipVideoInfo clipInfo;
    private PopupWindow popupWindow;
    /**
     * 0 when idle. 1 when a transcode succeeded while the app was in the background. 2 when
     * HideDownloadProgressEvent arrived in the background. onBack2foreground resumes from 1 or 2
     * and resets it to 0.
     */
    private int transcodeState;
    private DraftDao draftManager;
    private RecordPrivate recordPrivate;
    /**
     * Id of the draft row being edited. onDBChange follows it when the row is replaced by one with
     * a new id.
     */
    private long draftId;

    private long getHashTag() {
        if (activity != null && activity.getIntent() != null) {
            // A missing activity, intent or extra gives 0.
            return activity.getIntent().getLongExtra("hashTag", 0);
        }
        return 0;
    }

    private void captureSnapshots(int duration) {
        // The frame count is the duration scaled by cameraMode and rounded.
        int totalNum = Math.round(duration * VideoRecordConstants.cameraMode);
        int videoHeight = VideoRecordConstants.getVideoHeight();
        int videoWidth = VideoRecordConstants.getVideoWidth();
        AxisService.INSTANCE.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, totalNum, videoHeight, videoWidth);
    }

    /**
     * 查找封面路径
     */
    private void findCoverPath() {
        // 获取封面路径
        if (FP.empty(recordPrivate.mCoverPath)) {
            // Runs only when no cover is set. It takes the first .jpg in the draft folder, and
            // because File.list has no defined order, any of several JPEGs may be picked. It
            // returns quietly when the draft path is empty or holds no JPEG.
            String draftPath = draftManager.getDraftPath(draftId);
            if (FP.empty(draftPath)) {
                return;
            }
            File draftFile = new File(draftPath);
            String[] cover = draftFile.list((dir, name) -> name.endsWith(".jpg"));
            if (FP.empty(cover)) {
                return;
            }
            recordPrivate.mCoverPath = draftPath + File.separator + cover[0];
        }
    }

    /**
     * Copies the new video id, the transcoded path and the clip length into the draft record; for
     * example, clipEnd 15000 minus clipStart 3000 gives 12000 ms. It then fills a missing cover
     * and saves the record before updating its state. Only recordPrivate is null-checked, so
     * videoInfo, clipInfo and draftManager must already be set.
     */
    private void updateDraft(String videoPath) {
        if (recordPrivate == null) {
            MLog.error("VideoLocalPresenter", "updateDraft error, draft is null." + videoPath);
            return;
        }

        Logger.infoFormat("VideoLocalPresenter", "updateDraft videoId:%s", videoInfo.videoId);

        recordPrivate.videoName = videoInfo.videoId;
        recordPrivate.mSaveVideoFileName = videoInfo.videoId;
        recordPrivate.src = videoPath;

        recordPrivate.mCaptureDuration = clipInfo.clipEnd - clipInfo.clipStart;
        recordPrivate.videoType = 2;

        findCoverPath();

        draftManager.updateRecord(draftId, recordPrivate);
        draftManager.updateState(draftId, 3);
    }

    public void asyncCaptureMultipleSnapshot(int duration) {
        MLog.debug("VideoLocalPresenter", "asyncCaptureMultipleSnapshot duration = " + duration);
        // Runs on YYTaskExecutor so snapshot capture does not block the caller.
        YYTaskExecutor.execute(() -> captureSnapshots(duration));
    }

    @MessageBinding
    public void hideDownloadProgressDialog(HideDownloadProgressEvent event) {
        // The popup acts as the flow's liveness flag: once it is gone, late events are ignored.
        if (!isPopupShowing()) {
            return;
        }

        if (!AxisService.INSTANCE.getService(IForeBackgroundCore.class).isAppOnBackground()) {
            updateDraft(newUrl);
            DraftNavigator.navigateToEdit(activity, 1, getHashTag());
            // The popup is dismissed on the main thread 300 ms after navigation has been
            // requested.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 300);
        } else {
            // Navigation is deferred to onBack2foreground.
            transcodeState = 2;
        }
    }

    /**
     * Gives the video a fresh id and builds newUrl as "<draft video dir>/<id>.mp4", used both as
     * the transcode target and as mExportUrl. Any exception is logged and swallowed, leaving
     * fields not yet assigned as they were.
     */
    public void setVideoInfo(String videoPath) {
        try {
            videoInfo.screenShot = "";
            videoInfo.url = videoPath;
            videoInfo.videoId = DeviceUtil.createVideoId();
            newUrl = draftManager.getVideoDir(CameraModel.getInstance().getDraftId()) + File.separator + videoInfo.videoId + ".mp4";
            videoInfo.mExportUrl = newUrl;
        } catch (Exception e) {
            MLog.error("VideoLocalPresenter", " setVideoInfo getFileSHAString file=" + videoPath + ",error=" + e);
        }
    }

    /**
     * Reuses one PopupWindow but inflates fresh content on each call. The window fills the screen
     * with a transparent background, is not focusable, and is shown at 0,0 through the anchor
     * view's window. Returns the new content's horizontal progress bar for progress updates.
     */
    public ProgressBar showProgressPopup(String prompt, boolean removeable, boolean touchable,
                                         View view) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view1 = activity.getLayoutInflater().inflate(R.layout.layout_shenqu_progress_bar_dialog, null);
        popupWindow.setContentView(view1);
        popupWindow.setOutsideTouchable(touchable);
        popupWindow.setFocusable(false);
        TextView textView = view1.findViewById(R.id.tv_tip);
        if (!TextUtils.isEmpty(prompt)) {
            textView.setText(prompt);
        }
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        return view1.findViewById(R.id.progress_horizontal);
    }

    @MessageBinding(scheduler = 2)
    public void onBack2foreground(AppForegroundEvent messageEvent) {
        // State 1 means the transcode finished while the app was backgrounded, so the flow resumes
        // at snapshot capture using videoInfo.duration.
        if (transcodeState == 1) {
            transcodeState = 0;
            MLog.info("VideoLocalPresenter",
                    "onTranscodeVideo success, resume nav to edit activity on app on foreground");

            int snapshotCount = Math.round(videoInfo.duration * VideoRecordConstants.cameraMode);
            int videoHeight = VideoRecordConstants.getVideoHeight();
            int videoWidth = VideoRecordConstants.getVideoWidth();
            AxisService.INSTANCE.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo,
                    snapshotCount, videoHeight, videoWidth);
        } else if (transcodeState == 2) {
            // State 2 means HideDownloadProgressEvent arrived while the app was backgrounded, so
            // the popup is dismissed, the draft saved and the editor opened now.
            transcodeState = 0;
            if (activity != null) {
                popupWindow.dismiss();
            }
            updateDraft(newUrl);
            DraftNavigator.navigateToEdit(activity, 1, getHashTag());

        }

    }

    @MessageBinding
    public void onDBChange(DbChangeEvent event) {
        if (event != null) {
            // When the tracked draft row is replaced, the new id is followed so updateDraft writes
            // to the current row.
            if (event.newEntity != null && event.oldEntity != null && event.oldEntity.id == draftId) {
                draftId = event.newEntity.id;
            }
        }
    }

    @MessageBinding
    public void onTranscodeVideo(TranscodeVideoEvent messageEvent) {
        if (!isPopupShowing()) {
            return;
        }

        VideoRecordEventResult result = messageEvent.getResult();
        // startTime is set when the transcode starts, so the logged cost is the elapsed transcode
        // time.
        MLog.info("VideoLocalPresenter", " onTranscodeVideo result=" + result + "cost time=" + (System.currentTimeMillis() - startTime));

        if (result.isSuccess()) {
            // Sizes are bytes divided by 1024, logged only when the debug log level is enabled.
            double oldVideoFileSize = new File(videoInfo.url).length() / 1024.0f;
            double newVideoFileSize = new File(newUrl).length() / 1024.0f;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("VideoLocalPresenter", "onTranscodeVideo  newUrl=" + newUrl);
            }
            String videoFileSize = "原视频大小=" + oldVideoFileSize + "KB," + "新视频大小=" + newVideoFileSize + "KB";
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("VideoLocalPresenter", videoFileSize);
            }

            if (!AxisService.INSTANCE.getService(IForeBackgroundCore.class).isAppOnBackground()) {
                // On success, the result's errorCode carries the duration used for snapshot
                // capture.
                int videoDuration = messageEvent.getResult().errorCode;
                asyncCaptureMultipleSnapshot(videoDuration);
            } else {
                MLog.info("VideoLocalPresenter",
                        "onTranscodeVideo success, app on background, nav to edit activity later");
                transcodeState = 1;
            }
        } else if (result.isError()) {
            if (activity != null) {
                popupWindow.dismiss();
                // errorType 2 gets a dedicated message string, and other errors show a generic
                // failure tip.
                if (result.errorType == 2) {
                    ((VideoLocalActivity) activity).showTip(BasicConfig.getInstance().getAppContext().getString(R.string.video_error_running_tip));
                } else {
                    ((VideoLocalActivity) activity).showTip("转码失败.");
                }
            }
        } else {
            // Neither success nor error means a progress update; for example, 0.42 shows as 42.
            if (progressBar != null) {
                progressBar.setProgress((int) (result.progress * 100.0f));
            }
        }
    }

    @Override
    public void videoTransCode(String mp4FilePath) {
        MLog.info("VideoLocalPresenter", "videoTransCode, path:" + mp4FilePath);
        // The popup must be showing before the transcode starts, since every event handler ignores
        // events while it is hidden.
        progressBar = showProgressPopup(activity.getString(R.string.str_tips_processing), false, false, activity.findViewById(R.id.video_fragment_container));
        transcodeState = 0;
        // Runs before the background job so newUrl is ready for it.
        setVideoInfo(mp4FilePath);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                int height = 0;
                int width = 0;
                int bitrate = 0;
                int bitrateCrf = 0;
                double frameRate = 0;
                double speed = 0;
                float playbackSpeed = 0f;
                AxisService.INSTANCE.getService(ICameraCore.class).transcodeVideo(videoInfo.url, newUrl, width, height, bitrate, bitrateCrf, frameRate, speed, playbackSpeed);
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        // Stops Sly from delivering further events to this presenter.
        tv.athena.core.sly.Sly.Companion.unsubscribe(this);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
