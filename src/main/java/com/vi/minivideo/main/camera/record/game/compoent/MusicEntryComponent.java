/*
 * Runs the music entry button on the record screen. It shows the chosen track's title, opens
 * either the music store or a clip/change/cancel menu on click, and mirrors music download
 * progress on a ring. State lives in the shared record model: applyMusicInfo writes a chosen track
 * and its capture limit into it, clearMusicInfo wipes them, and both reset the RecordProgressBar
 * component, which they look up by name. Download and loading events arrive through the
 * subscription made in the constructor and dropped in onDestroy. A track's beat config is parsed
 * asynchronously by the presenter.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.axis.AxisService;
import app.navigation.DraftNavigator;

import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.ui.MusicClipComponent;
import com.bi.musicstore.music.ui.OnMusicActionListener;
import com.vi.baseapi.music.service.IMusicStoreCore;
import com.vi.basesdk.util.ParseUtil;
import com.vi.basesdk.util.StringUtil;
import com.vi.baseui.utils.ToastHelper;
import com.vi.baseui.widget.ButtonItem;
import com.vi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.widget.ShenquDialogManager;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import expressionevent.DownloadCompleteEvent;
import expressionevent.DownloadErrorEvent;
import expressionevent.DownloadStartEvent;
import expressionevent.HideLoadingEvent;
import expressionevent.ProgressUpdateEvent;
import expressionevent.ShowLoadingEvent;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;

public class MusicEntryComponent extends RecordComponent implements View.OnClickListener {

    private static final String TAG = "MusicEntryComponent";
    /**
     * Created lazily by getDialogManager; the field is public, so code outside this class may also
     * set it.
     */
    public ShenquDialogManager dialogManager;
    private FrameLayout entryLayout;
    private TextView musicTitle;
    private ImageView musicButtonBg;
    private RoundProgressbarWithProgress downloadProgress;
    /**
     * Assigned only when onResetCaptureUI fades a hidden entry in; onDestroy strips its listeners.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * True between a ShowLoadingEvent and a HideLoadingEvent; while it is set, onProgressUpdate
     * drops every progress value.
     */
    private boolean isLoading = false;
    private boolean isPaused = false;
    /**
     * Kept so the clip listener can dismiss the dialog once the user confirms a range.
     */
    private DialogFragment clipDialog;

    /**
     * Subscribes at construction, so events can arrive before setView; until then the download
     * handlers return early because downloadProgress is still null.
     */
    public MusicEntryComponent() {
        tv.athena.core.sly.Sly.Companion.subscribe(this);
    }

    /**
     * * Clip Music
     */
    private void startMusicClip() {
        MLog.info(TAG, "MusicOperationDialog clip music.");
        MLog.info(TAG, "music_info:" + model.musicInfo);
        // The clip dialog takes the limit in whole seconds; mCaptureMaxTimeMode is in
        // milliseconds, so 15000 becomes 15 and any remainder is truncated.
        int duration = model.mCaptureMaxTimeMode / 1000;
        Logger.debug(TAG, "recordModel.mMusicStartTime:" + model.mMusicStartTime);

        // The result is cast and used without a null check, so a RecordProcessComponent must be
        // registered under this name.
        RecordProcessComponent recordProcessComponent = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
        recordProcessComponent.hideRecordControls();

        clipDialog = MusicClipComponent.Companion.newInstance(model.musicInfo, duration, musicActionListener);
        clipDialog.show(activity.getSupportFragmentManager(), "MusicClipCompoent");
        CameraStatistics.reportMusicClipOpen();
    }

    /**
     * * UpdateMusic
     */
    private void updateMusic() {
        MLog.info(TAG, "MusicOperationDialog update music.");
        // Uses the same store arguments as onClick uses when there is no playable file.
        DraftNavigator.openMusicStore(activity, 5, model.mCaptureMaxTimeMode / 1000, "music_from_record");
        CameraStatistics.reportMusicChange();
    }

    /**
     * * CancelMusicSelection
     */
    private void cancelMusic() {
        MLog.info(TAG, "MusicOperationDialog cancel music.");
        // Clearing the model does not touch the icon URL, so setMusicIconUrl(null, false) follows
        // to empty it and switch the title back to the add-music hint.
        clearMusicInfo();
        setMusicIconUrl(null, false);
        CameraStatistics.reportMusicCancel();
        CameraStatistics.recordStats.musicFlag = "0";
    }

    private void refreshMusicTitle() {
        // The track name is shown only when an icon URL is stored and musicInfo is set; otherwise
        // the hint is shown. mMusicBtnIconUrl must not be null here because length() is called on
        // it, which is why clearing code stores an empty string.
        if (model.mMusicBtnIconUrl.length() > 0) {
            MusicItem musicInfo = model.musicInfo;
            if (musicInfo != null) {
                musicTitle.setText(musicInfo.name);
                return;
            }
        }
        musicTitle.setText(activity.getResources().getString(R.string.add_music_tips));
    }

    /**
     * * Notifies the material MV entry component
     */
    private void refreshMaterialMv() {
        // The instanceof test also rejects null, so this does nothing when no such component is
        // registered.
        RecordComponent component = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (component != null && component instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) component).hideGuideIfForced();
        }
    }

    /**
     * * Reset music selection
     */
    public void resetMusicSelection() {
        //clear部分mMusicname & mMusicPath
        clearMusicInfo();
        //update底部音乐Icon
        setMusicIconUrl(null, false);
        //记录music默认标识
        CameraStatistics.recordStats.musicFlag = "0";
    }

    /**
     * Each entry setter does nothing until setView has found the layout.
     */
    public void setEntryAlpha(float value) {
        if (entryLayout != null) {
            entryLayout.setAlpha(value);
        }
    }

    public void setEntryClickable(boolean clickable) {
        if (entryLayout != null) {
            entryLayout.setClickable(clickable);
        }
    }

    public void setEntryVisibility(int visibility) {
        if (entryLayout != null) {
            entryLayout.setVisibility(visibility);
        }
    }

    public void setMusicSource(String musicPath, String musicName) {
        // An empty path leaves both the model and the title unchanged; an empty name is replaced
        // by a fixed placeholder label.
        if (StringUtil.isNotEmpty(musicPath)) {
            model.mMusicPath = musicPath;
            model.mMusicName = TextUtils.isEmpty(musicName) ? "orginal music" : musicName;
            musicTitle.setText(model.mMusicName);
        }
    }

    public void setEntryClickListener(View.OnClickListener listener) {
        if (entryLayout != null) {
            entryLayout.setOnClickListener(listener);
        }
    }

    public void setDownloadProgress(int progress) {
        if (downloadProgress != null) {
            downloadProgress.setProgress(progress);
        }
    }

    public void setDownloadVisibility(int visibility) {
        if (downloadProgress != null) {
            downloadProgress.setVisibility(visibility);
        }
    }

    public void showMusicOperationMenu() {
        List<ButtonItem> items = new ArrayList<>();
        // The clip option needs a track item, so it appears only when musicInfo is set; change and
        // cancel are always listed.
        if (model.musicInfo != null)
            items.add(new ButtonItem(activity.getString(R.string.string_record_musicstore_clip), () -> {
                startMusicClip();
            }));
        items.add(new ButtonItem(activity.getString(R.string.string_record_musicstore_update), () -> {
            updateMusic();
        }));
        items.add(new ButtonItem(activity.getString(R.string.string_record_musicstore_cancel), () -> {
            cancelMusic();
        }));
        getDialogManager().showDialog(null, items, activity.getString(R.string.str_cancel), true, true);
    }

    /**
     * Stores the item's imgUrl, or an empty string for null, and then refreshes the title, so
     * passing null always brings back the add-music hint.
     */
    public void setMusicIconUrl(MusicItem music, boolean localMusic) {
        if (music == null) {
            model.mMusicBtnIconUrl = "";
        } else {
            model.mMusicBtnIconUrl = music.imgUrl;
        }
        refreshMusicTitle();
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // musicTitle is later used without null checks, so setView must run before
        // refreshMusicTitle, setMusicSource or hideMusicEntry.
        entryLayout = view.findViewById(R.id.layout_music_entry);
        musicTitle = view.findViewById(R.id.music_title);
        musicButtonBg = view.findViewById(R.id.bg_music_btn);
        downloadProgress = view.findViewById(R.id.prog_music_download);

        setEntryClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click within 800 ms of the previous one is dropped, as decided by
        // CommonUtils.isFastClick.
        if (CommonUtils.isFastClick(800)) {
            return;
        }
            // The menu is offered only when the stored path names a file that exists on disk; if
            // the path is blank or the file is gone, the store opens instead.
            if (BlankUtil.isBlank(model.mMusicPath) || !FileUtil.isFileExist(model.mMusicPath)) {
                //jump到音乐store
                DraftNavigator.openMusicStore(activity, 5, model.mCaptureMaxTimeMode / 1000, "music_from_record");
            } else {
                //弹出对话框选择All操作
                showMusicOperationMenu();
            }

            // Runs after either branch, so a forced material guide is hidden whenever the music
            // entry is tapped.
            refreshMaterialMv();

            //记录music点击事件
            CameraStatistics.reportCameraFaceCount();
    }

    @Override
    public String getComponentName() {
        return MusicEntryComponent.class.getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After unsubscribing, downloadProgress is set to null, so any handler call still in
        // flight returns at its null check.
        tv.athena.core.sly.Sly.Companion.unsubscribe(this);

        // With its listeners removed, a running fade can no longer re-enable the layout when it
        // ends.
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
        }

        downloadProgress = null;
    }

    @MessageBinding
    public void onDownloadComplete(DownloadCompleteEvent downloadCompleteEvent) {
        MLog.info(TAG, "onDownloadComplete");
        if ((downloadProgress == null) || downloadCompleteEvent == null || downloadCompleteEvent.musicItem == null) {
            return;
        }
        // Completion hides the ring, restores full opacity and pins progress at 100; the icon URL
        // and title change only when the item has an image URL.
        MusicItem item = downloadCompleteEvent.musicItem;
        setDownloadVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(100);

        if (!FP.empty(item.imgUrl)) {
            model.mMusicBtnIconUrl = item.imgUrl;
            refreshMusicTitle();
        }
    }

    @MessageBinding
    public void onDownloadErr(DownloadErrorEvent downloadErrorEvent) {
        MLog.info(TAG, "onDownloadErr");
        if ((downloadProgress == null) || downloadErrorEvent == null) {
            return;
        }
        // Unlike completion, an error resets progress to 0 and leaves the title as it was.
        setDownloadVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(0);
    }

    @MessageBinding
    public void onDownloadStart(DownloadStartEvent downloadStartEvent) {
        MLog.info(TAG, "onDownloadStart");
        if (downloadProgress == null || downloadStartEvent == null || downloadStartEvent.musicItem == null) {
            return;
        }
        // The ring is reset to 0 only if it is not already showing, so a repeated start event does
        // not wipe progress.
        if (!downloadProgress.isShown()) {
            setDownloadVisibility(View.VISIBLE);
            setEntryAlpha(0.4f);
            setDownloadProgress(0);
        }
    }

    @MessageBinding
    public void onProgressUpdate(ProgressUpdateEvent progressUpdateEvent) {
        if ((downloadProgress == null) || progressUpdateEvent == null || progressUpdateEvent.musicItem == null) {
            return;
        }
        // While loading is flagged, updates are skipped entirely, including the one that would
        // otherwise reveal the ring.
        if (isLoading) {
            return;
        }
        // A progress event can come without a start event, so the ring is revealed and the entry
        // dimmed to 0.4 here too.
        if (!downloadProgress.isShown()) {
            setDownloadVisibility(View.VISIBLE);
            setEntryAlpha(0.4f);
        }
        setDownloadProgress(progressUpdateEvent.progress);
    }

    @Override
    public void onResetCaptureUI() {
        if (entryLayout != null) {
            // A visible entry is simply re-enabled at full opacity. A hidden one is shown disabled
            // and faded from 0 to its current alpha over 1000 ms, and it becomes enabled only when
            // the fade ends.
            if (entryLayout.getVisibility() == View.VISIBLE) {
                entryLayout.setEnabled(true);
                entryLayout.setAlpha(1.0f);
            } else {
                entryLayout.setVisibility(View.VISIBLE);
                entryLayout.setEnabled(false);
                float alpha = entryLayout.getAlpha();
                alphaAnimator = ObjectAnimator.ofFloat(entryLayout, "alpha", 0.0f, alpha);
                alphaAnimator.setDuration(1000);
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (entryLayout != null) {
                            entryLayout.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                alphaAnimator.start();
            }
        }
    }

    @Override
    public void onRestore() {
        // Restore music info, redraw
        if (model.mMusicId > 0) {
            // Rebuilds the item from the fields the model keeps (id, beat config path, file path
            // and name), which makes the clip option available again.
            model.musicInfo = new MusicItem();
            model.musicInfo.id = model.mMusicId;
            model.musicInfo.beatConfigPath = model.mBeatConfigPath;
            model.musicInfo.musicPath = model.mMusicPath;
            model.musicInfo.name = model.mMusicName;

        }

        // The title is refreshed only when an icon URL was saved; otherwise the layout keeps its
        // current text.
        if (!ParseUtil.isEmpty(model.mMusicBtnIconUrl)) {
            refreshMusicTitle();
        }

        if (!TextUtils.isEmpty(model.mBeatConfigPath)) {
            // The config is set only when the presenter's stream emits; on error a warning is
            // logged and mMusicBeatConfig keeps its value.
            presenter.parseBeatConfig()
                    .subscribe(config -> setBeatConfigOnRestore(config),
                            error -> onBeatConfigLoadError(error));
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * Clears every per-track field except mMusicBtnIconUrl, which is why callers follow this with
     * setMusicIconUrl(null, false).
     */
    public void clearMusicInfo() {
        model.mMusicName = null;
        model.mMusicPath = null;
        model.mMusicSinger = null;

        model.mBeatConfigPath = null;
        model.mMusicBeatConfig = null;

        model.mMusicId = 0;
        model.mLocalMusic = 0;

        model.mMusicStartTime = 0;
        // Resets the capture limit to the mode default, undoing any shorter limit that
        // applyMusicInfo derived from a short track.
        model.mCaptureMaxTime = model.mCaptureMaxTimeMode;

        // The RecordProgressBar must be registered under this name, since the result is cast and
        // used without a check.
        RecordProgressBar recordProgressBar = (RecordProgressBar) componentManager.getComponent("RecordProgressBar");
        recordProgressBar.resetCountDownPoint();
        recordProgressBar.setProgressAndLeastPoint();
        model.musicInfo = null;
        model.musicInfoStartTime = 0;
        model.musicInfoDuration = 0;
    }

    /**
     * The entry stays laid out but becomes invisible and unclickable; resumeMusic undoes both when
     * musicBtnEnable is true.
     */
    public void hideMusicEntry() {
        setEntryAlpha(0.0f);
        setEntryClickable(false);
        musicTitle.setText(activity.getResources().getString(R.string.add_music_tips));
    }

    @MessageBinding
    public void onShowLoading(ShowLoadingEvent showLoadingEvent) {
        isLoading = true;
    }

    @MessageBinding
    public void onHideLoading(HideLoadingEvent hideLoadingEvent) {
        isLoading = false;
    }

    @Override
    public void showRecordHomeFragment() {
        clearMusicInfo();
        setMusicIconUrl(null, false);
    }

    @Override
    public void hideRecordHomeFragment() {
        // Re-enables the entry and reapplies musicInfo when it names a different file from the
        // model's current path.
        resumeMusic();
    }

    /**
     * Callback after selecting music
     * @param startTime Start offset of the music in milliseconds
     * @param duration  Music duration in seconds
     */
    public void applyMusicInfo(MusicItem musicInfo, int startTime, int duration) {

        model.mMusicStartTime = startTime; // music start offset
        // startTime is in milliseconds and duration in seconds, so a 30 s track started at 5000 ms
        // leaves 30000 - 5000 = 25000 ms of music.
        model.mMusicDuration = (duration * 1000) - startTime;
        model.musicInfoStartTime = startTime;
        model.musicInfoDuration = duration;
        model.musicInfo = musicInfo;

        // The limit drops below the default only when the track starts at 0, is shorter than the
        // default and lasts at least 2000 ms. With a 15000 ms default, a 10 s track from 0 gives
        // 10000 ms and a toast showing 10; any start offset, or a track under 2 s, keeps 15000.
        if (model.mMusicDuration >= model.mCaptureMaxTimeMode) {
            model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
        } else if (startTime > 0) {
            model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
        } else {
            if (model.mMusicDuration >= 2000) {
                model.mCaptureMaxTime = model.mMusicDuration;
                ToastHelper.showToast(String.format(activity.getString(R.string.music_time_record), model.mMusicDuration / 1000 + ""));
            } else {
                model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
            }
        }

        // musicInfo must not be null, since its fields are read directly from here on.
        model.mMusicId = musicInfo.id;
        model.mLocalMusic = musicInfo.isLocalMusic;
        model.mMusicPath = musicInfo.musicPath;
        model.mBeatConfigPath = musicInfo.beatConfigPath;
        model.isFromMusicStore = true;
        model.mMusicName = musicInfo.name;

        // Resets the bar in the same way as clearMusicInfo, once the new limit is already in the
        // model.
        RecordProgressBar progressBar = (RecordProgressBar) componentManager.getComponent("RecordProgressBar");
        progressBar.resetCountDownPoint();
        progressBar.setProgressAndLeastPoint();

        setMusicIconUrl(musicInfo, false);
        // With a config path, the config arrives later from the presenter and a parse error only
        // logs a warning. Without one, the config is cleared at once so the previous track's
        // config does not remain.
        if (!TextUtils.isEmpty(model.mBeatConfigPath)) {
            presenter.parseBeatConfig()
                    .subscribe(config -> setBeatConfigAfterSelect(config)
                            , error -> onBeatConfigSubscribeError(error));
            return;
        }
        model.mMusicBeatConfig = null;
    }

    private static void onBeatConfigSubscribeError(Throwable error) throws Exception {
        MLog.warn(TAG, "no beat config");
    }

    private void setBeatConfigAfterSelect(MusicBeatConfig config) throws Exception {
        model.mMusicBeatConfig = config;
    }

    private static void onBeatConfigLoadError(Throwable error) throws Exception {
        MLog.warn(TAG, "no beat config");
    }

    private void setBeatConfigOnRestore(MusicBeatConfig config) throws Exception {
        model.mMusicBeatConfig = config;
    }

    public void resumeMusic() {
        // Does nothing while musicBtnEnable is false.
        if (!model.musicBtnEnable) {
            return;
        }
        // Recovery is available
        setEntryAlpha(1.0f);
        setEntryClickable(true);
        MusicItem musicInfo = model.musicInfo;
        // Skips reapplying when the model already points at this file, because applyMusicInfo
        // would reset the capture limit and progress bar again.
        if (musicInfo != null && !BlankUtil.isBlank(musicInfo.musicPath) && !model.musicInfo.musicPath.equals(model.mMusicPath)) {
            applyMusicInfo(model.musicInfo, model.musicInfoStartTime, model.musicInfoDuration);
        }
    }

    public ShenquDialogManager getDialogManager() {
        // Created on first use with the current activity and reused after that.
        if (dialogManager == null) {
            dialogManager = new ShenquDialogManager(activity);
        }
        return dialogManager;
    }

    private OnMusicActionListener musicActionListener = new OnMusicActionListener() {
        @Override
        public void onMusicActionDone(MusicItem musicItem, int startTime, int duration) {
            AxisService.factory.getService(IMusicStoreCore.class).playMusic("", false);
            Intent intent = new Intent();
            if (musicItem != null) {
                intent.putExtra("music_info", musicItem);
            }
            if (startTime >= 0) {
                intent.putExtra("music_start_time", startTime);
            }
            if (duration >= 0) {
                intent.putExtra("music_record_duration", duration);
            }

            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state; the chosen range is then applied with startTime in milliseconds and duration
            // in seconds.
            if(clipDialog!=null){
                clipDialog.dismissAllowingStateLoss();
            }
            applyMusicInfo(musicItem, startTime, duration);
        }

        @Override
        public void onMusicActionClose(MusicItem musicItem, int startTime) {

        }
    };

}
