/*
 * Runs the segmented camera recording screen. Each startCaptureVideo opens a numbered segment file
 * (name_1.mp4, name_2.mp4, …) and sets up audio and music on the presenter. pauseCaptureVideo and
 * handleRecordStop close the segment and record its breakpoint and inspirations, and
 * deleteLastSegment rolls all of this back. finishRecord concatenates the segments through
 * combineSegments. The merge result comes back as a VideoRecordEventResult in onMergeVideo, which
 * opens the editor or restores the controls. All state is shared with sibling components through
 * the model fields and the presenter's capture state: 2 while recording, 4 while merging and 5
 * after a discard. adjustPreviewSize must run first, because it fills the view fields that the
 * other methods use.
 */
package com.vi.minivideo.main.camera.record.component.recordprocess;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.message.VideoRecordEventResult;
import app.navigation.DraftNavigator;
import app.shadow.ShadowComponent;
import app.axis.AxisService;
import com.alrabex.datamanager.AudioDataManager;
import com.alrabex.datamanager.VideoDataManager;
import com.vi.basesdk.util.DimenUtils;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.dialog.LoadingDialog;
import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.TopicDataManager;
import com.vi.minivideo.main.camera.record.clip.ClipAction;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.vi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.vi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.vi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.vi.minivideo.main.camera.record.countdown.ShortVideoCountdown;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.camera.statistic.InspirationList;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.minivideo.utils.DeviceUtil;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import logging.Logger;
import preview.RecordPreviewComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.MessageBinding;

public class RecordProcessComponent extends RecordComponent {
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnBaseRecordViewCallBack viewCallBack;
	private LoadingDialog loadingDialog;
	private RelativeLayout cameraReadyArea;
	/**
	 * Wall-clock time of the last finishRecord call that got past its guard. onDeleteClick ignores
	 * deletes within 2000 ms of it. A merge error resets it to 0 so that deleting works again
	 * straight away.
	 */
	private long lastFinishTime = 0;
	/**
	 * Set in onResume and cleared in onPause. onMergeVideo acts on a successful merge, by
	 * notifying the preview or opening the editor, only while this is true.
	 */
	private boolean resumed;
	/**
	 * Set by markMusicToResume during a restore when a music path exists. The next non-first
	 * segment start re-adds the music track, not just moving its offset, and then clears the flag.
	 */
	private boolean musicPendingResume = false;

	public RecordProcessComponent() {
		// Every new component starts from reset record statistics.
		CameraStatistics.resetRecordInfo();
	}

	@Override
	public void showRecordHomeFragment() {
		// Resetting the ready mode makes the next startCountdown create its ShortVideoCountdown
		// with mode 0.
		model.mCaptureReadyMode = 0;
		// The tag matches the one startCountdown uses. A running countdown is cancelled by hiding
		// its overlay and removing the fragment. commitAllowingStateLoss lets this happen even
		// after the activity has saved its state.
		if (activity.getSupportFragmentManager().findFragmentByTag("ShortVideoCountdown") != null) {
			cameraReadyArea.setVisibility(View.GONE);
			activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentByTag("ShortVideoCountdown")).commitAllowingStateLoss();
		}
	}

	/**
	 * Stores layout views in shared model fields so that other components can reach them through
	 * the model. cameraReadyArea stays private to this class. Anything that touches these fields
	 * needs this to have run.
	 */
	private void initViews() {
		model.rootView = view.findViewById(R.id.root_view);
		model.mPreviewGLSurfaceView = view.findViewById(R.id.glSurfaceView);
		model.mSurfaceBgView = view.findViewById(R.id.surface_bg);
		model.rootView.setVisibility(View.VISIBLE);
		model.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
		cameraReadyArea = view.findViewById(R.id.camera_ready_area);
		model.mCloseRecordBtn = view.findViewById(R.id.close_record_btn);
		model.mFinishBtn = view.findViewById(R.id.finish_record);
		model.mDeleteVideoBtn = view.findViewById(R.id.delete_record);
		model.mGameNoticeImg = view.findViewById(R.id.game_notice_img);
		model.mGameNoticeSVGA = view.findViewById(R.id.game_notice_svga);
		model.mRecordProgressbarArea = view.findViewById(R.id.rl_progress);
		model.mRecordSettingArea = view.findViewById(R.id.record_setting_area);
		model.mRecordMusicArea = view.findViewById(R.id.layout_music_entry);
		model.mRecordExpressionArea = view.findViewById(R.id.expression_btn_icon);
		model.mRecordCaptureArea = view.findViewById(R.id.capture_control_area);
	}

	/**
	 * Sizes the preview surface to a 16:9 portrait box that covers the whole screen. The short
	 * side is enlarged and the box is centred, so the overflow is cropped evenly on both sides.
	 * This also performs initViews.
	 */
	public void adjustPreviewSize() {
		initViews();
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) model.mPreviewGLSurfaceView.getLayoutParams();
		int resolutionWidth=DimenUtils.getScreenWidth(activity);
		int resolutionHeight=DimenUtils.getScreenHeight(activity);
		double d = (double) 16 / 9;
		// Example: on 1080x2340, 1080*16/9 = 1920 is not above 2340, so the width becomes
		// 2340*9/16 = 1316 (the cast truncates 1316.25). On 1200x1920, 1200*16/9 = 2133 exceeds
		// 1920, so the height becomes 2133. On 1080x1920 the size stays the same.
		if (resolutionWidth * d > resolutionHeight) {
			resolutionHeight = (int) (resolutionWidth * d);
		} else {
			resolutionWidth = (int) (resolutionHeight / d);
		}
		params.width = resolutionWidth;
		params.height = resolutionHeight;
		params.gravity = Gravity.CENTER;
		MLog.debug("RecordProcessComponent", "preview height = " + resolutionHeight);
		MLog.debug("RecordProcessComponent", "preview width = " + resolutionWidth);
		model.mPreviewGLSurfaceView.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before its reference is dropped, so a later showLoading builds a
		// fresh one.
		super.onDestroy();
		MLog.info("RecordProcessComponent", "onDestroy");
		dismissLoading();
		loadingDialog = null;
	}

	/**
	 * Receives merge results forwarded by the binder. On success, the loading dialog is dismissed.
	 * If the screen is resumed, a finished result goes to the preview component and any other
	 * result goes to onMergeSuccess. On error, the finish button and preview entry become
	 * clickable again, a retry toast appears, the home controls return and the delete guard is
	 * cleared.
	 */
	@MessageBinding
	public void onMergeVideo(VideoRecordEventResult eventResult) {
		if (eventResult.isSuccess()) {
			// While paused, a successful result only hides the loading dialog, so nothing
			// navigates from the background.
			if (resumed) {
				if(eventResult.finished){
					((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).onMergeFinished();
				}else{
					this.onMergeSuccess();
				}

			}
			this.dismissLoading();
		} else if (eventResult.isError()) {
			this.dismissLoading();
			if (model.mFinishBtn != null) {
				model.mFinishBtn.setClickable(true);
			}
			((RecordPreviewComponent)componentManager.getComponent("RecordPreviewComponent")).setEntryClickable(true);
			Toast.makeText(activity, activity.getString(R.string.video_error_and_retry), Toast.LENGTH_SHORT).show();
			this.restoreHomeUi();
			this.lastFinishTime = 0;
		}
		Logger.infoFormat("RecordProcessComponent", "onMergeVideo %s", eventResult);
	}

	@Override
	public void onPause() {
		MLog.info("RecordProcessComponent", "onPause");
		// resumed is cleared first so that a merge result arriving during the pause is not acted
		// on. An open segment is paused before the presenter itself pauses.
		resumed = false;
		if (presenter != null) {
			pauseCaptureVideo();
			presenter.onPause();
		}
	}

	@Override
	public void onRecordStop() {
		// The superclass handles the stop first, then handleRecordStop does this component's
		// bookkeeping.
		super.onRecordStop();
		handleRecordStop();
	}

	@Override
	public void onRestore() {
		super.onRestore();
		// Marks the music track to be re-added when the next segment starts after the restore.
		markMusicToResume();
		onRestoreExtra();
	}

	@Override
	public void onResume() {
		MLog.info("RecordProcessComponent", "onResume");
		resumed = true;
		// Undoes the click lock that finishRecord sets before merging.
		if(model.mFinishBtn!=null){
			model.mFinishBtn.setClickable(true);
		}

		// With no segments recorded, any buffered segment data is discarded so that a new
		// recording starts empty.
		if (model.mBreakPoints <= 0) {
			VideoDataManager.getInstance().clearVideoData();
			AudioDataManager.getInstance().clearAudioData();
		}
	}

	/**
	 * Removes the newest segment: its mp4 file, its draft segment files and its entries in the
	 * per-segment maps, all keyed by the segment number before the decrement. It then moves the
	 * counter, timeline stacks and audio offset back to the previous breakpoint and refreshes the
	 * dependent UI. needMerge is only passed on to the progress bar. When no segments remain, the
	 * whole recording is discarded.
	 */
	private void deleteLastSegment(boolean needMerge) {
		Logger.infoFormat("RecordProcessComponent", "delete last segment video %s", needMerge);
		BasicFileUtils.removeDir(model.mSaveVideoPath + File.separator +
				model.mSaveVideoFileName +
				"_" + model.mBreakPoints + ".mp4");
		DraftDao draftDao = new DraftDao();
		DeviceUtil.deleteSegmentFiles(model.mBreakPoints,
				draftDao.getDraftPath(CameraModel.getInstance().getDraftId()));
		// These maps are keyed by segment number and locked on themselves; handleRecordStop writes
		// inspirationsMap under the same lock. The removals must come before the decrement below.
		synchronized (model.gameDetailMap) {
			model.gameDetailMap.remove(model.mBreakPoints);
		}
		synchronized (model.inspirationsMap) {
			model.inspirationsMap.remove(model.mBreakPoints);
		}
		model.ofDetailMap.clear();
		synchronized(model.expressionExtendinfo){
			model.expressionExtendinfo.remove(model.mBreakPoints);
		}
		if (!model.mGameDataList.isEmpty()) {
			model.mGameDataList.pop();
		}
		getProgressBarComponent().setSecondaryProgress(0);
		// The decrement happens here, so the data-manager removals below get the lowered count,
		// for example 2 after segment 3 is deleted.
		model.mBreakPoints--;
		VideoDataManager.getInstance().removeVideoSegment(model.mBreakPoints);
		AudioDataManager.getInstance().removeAudioSegment(model.mBreakPoints);
		// mBreakPointTimes is a stack of cumulative times, with resetCaptureState leaving 0 at the
		// bottom. The top is dropped, the next entry is popped, pushed back and used as the new
		// duration. Example: [0, 3000, 5000] becomes [0, 3000] with mCaptureDuration and mLastTime
		// at 3000. If the stack was empty, 0 is pushed.
		if(!model.mBreakPointTimes.isEmpty()) {
			model.mBreakPointTimes.pop();
		}
		int backToBreak = 0;
		if(!model.mBreakPointTimes.isEmpty()) {
			backToBreak = model.mBreakPointTimes.pop();
		}
		model.mCaptureDuration = backToBreak;
		model.mBreakPointTimes.push(backToBreak);
		model.mLastTime = model.mCaptureDuration;
		model.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
		model.mDeleteSelected = false;
		//delete audio break info
		for(int i = model.mMagicAudioList.size() - 1; i >= 0; i--){
			if(model.mMagicAudioList.get(i).mStartTime >= model.mLastTime){
				model.mMagicAudioList.remove(i);
			}
		}
		int backToAudioBreak = 0;
		// The audio resume position falls back to the previous audio breakpoint, or to 0 when none
		// is stored.
		if(!model.mAudioBreakPointTimes.isEmpty()) {
			backToAudioBreak = model.mAudioBreakPointTimes.pop();
		}
		model.mAudioLastTime = backToAudioBreak;

		getProgressBarComponent().refreshAfterDelete(needMerge);
		getShadowComponent().removeLatestShadow();

		// Room below mCaptureMaxTime makes capture possible again.
		if (model.mCaptureDuration < model.mCaptureMaxTime) {
			getCaptureBtnComponent().setCaptureButtonEnabled(true);
		}
		// 2000 ms is the finish threshold. At or below it, the finish button is shown but disabled
		// and the progress bar's least-duration mark appears.
		if (model.mCaptureDuration <= 2000) {
			model.mFinishBtn.setVisibility(View.VISIBLE);
			model.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish_unselect));
			model.mFinishBtn.setEnabled(false);
			getProgressBarComponent().setLeastPointVisibility(View.VISIBLE);
		} else {
			model.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
			model.mFinishBtn.setEnabled(true);
		}
		CameraStatistics.recordStats.removeFace();
		// Deleting the last remaining segment discards the whole recording. The data managers,
		// draft files, presenter data, music play id and statistics are all reset, and the
		// expression button is enabled again.
		if (model.mBreakPoints <= 0) {
			VideoDataManager.getInstance().clearVideoData();
			AudioDataManager.getInstance().clearAudioData();
			discardRecord();
			presenter.clearRecordData();
			model.mAudioPlayId = -1;
			CameraStatistics.resetRecordInfo();
			if (getRecordGameComponent() != null) {
				getRecordGameComponent().getApi().enableExpressionBtn();
			}
		}
		// Topic state follows the segments: the newest topic entry is dropped, and the model's
		// mTopicNames is refreshed from the saved state.
		if(TopicDataManager.INSTANCE.getAll().size() > 0){
			MLog.debug("RecordProcessComponent", "removeLastTopic");
			TopicDataManager.INSTANCE.removeLast();
			model.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
		}
		// The core service is kept in step with the new segment count.
		AxisService.factory.getService(ISmallVideoCore.class).updateRecordBreakPoints(model.mBreakPoints);
		this.viewCallBack.onDeleteSegment();
		if (this.viewCallBack != null) {
			this.viewCallBack.updateDraft();
		}
		if (this.presenter != null) {
			this.presenter.onCaptureStop();
		}
	}

	/**
	 * Collects the segment paths name_1.mp4 through name_N.mp4 in recording order, so 3
	 * breakpoints give _1, _2 and _3. It then asks CameraModel to concatenate them into the base
	 * path with no suffix. The result arrives later through onMergeVideo, which hides the loading
	 * dialog shown here.
	 */
	public void combineSegments(boolean fromDraft) {
		String ouputPath;
		ArrayList<String> tmp = new ArrayList<String>();
		MLog.debug("RecordProcessComponent", "[combine_log] mRecordModel.mBreakPoints = " + model.mBreakPoints);
		for (int i = 1; i <= model.mBreakPoints; i++) {
			String tempFile = model.mSaveVideoPath + File.separator +
					model.mSaveVideoFileName +
					"_" + i + ".mp4";
			// A file's existence is only logged; a missing file is still included in the list.
			MLog.debug("RecordProcessComponent", "[combine_log] if tempFile Exist = " + new File(tempFile).exists());
			tmp.add(tempFile);
		}
		ouputPath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName;
		MLog.debug("RecordProcessComponent", "[combine_log] ouputPath before concat = "+ ouputPath);
		showLoading();
		CameraModel.getInstance().concatVideo(activity, tmp, ouputPath, null,fromDraft);
	}

	/**
	 * Has two paths, chosen by capture state. While recording (state 2), it flags mIsFinish and
	 * pauses, and handleRecordStop starts the merge when it sees the flag. Otherwise it merges at
	 * once: it locks the finish button, sets state 4 and calls combineSegments. Except on the
	 * early return, the time is stored for the delete guard.
	 */
	public synchronized void finishRecord() {
		MLog.debug("RecordProcessComponent", "[combine_log] finishRecord mPresenter.getCaptureState() =" + presenter.getCaptureState());
		if (presenter.getCaptureState() == 2) { //录制过程中点击完成
			model.mIsFinish = true;
			pauseCaptureVideo();
			CameraStatistics.reportGameStatistic("2");
		} else { //暂停后点击完成
			// An open segment, or a presenter that is still recording, means there is nothing
			// settled to merge yet, so the call does nothing.
			if (!model.mHasStopped || presenter.getRecordState()) {
				return;
			}
			if (model.mFinishBtn != null) {
				model.mFinishBtn.setClickable(false);
			}
			presenter.setCaptureState(4);
			combineSegments(false);
			CameraStatistics.reportGameStatistic("1");
		}
		lastFinishTime = System.currentTimeMillis();
	}

	/**
	 * Reports status 1 to the host before its pre-start hook. The other statuses sent are 0 on
	 * discard or give-up and 3 after a successful merge.
	 */
	private void notifyPreStart() {
		if (this.viewCallBack != null) {
			this.viewCallBack.updateRecordStatus(1);
			this.viewCallBack.preStartRecord();
		}
	}

	/**
	 * Opens a new segment while holding the component lock. It increments mBreakPoints and points
	 * the presenter at name_N.mp4. It then chooses microphone and music settings, starts recording
	 * or defers the start to the sticker effect callback, and switches the UI to recording mode.
	 * It returns without opening a segment when one is already open, the camera failed to open, or
	 * the presenter is already recording.
	 */
	public void startCaptureVideo() {
		synchronized (this) {
			// mHasStopped false means a segment is open, so starting another one would overlap it.
			if (!model.mHasStopped  || !model.openCameraSucceed) {
				return;
			}

			if (model.mBreakPoints <= 0) {
				VideoDataManager.getInstance().clearVideoData();
				AudioDataManager.getInstance().clearAudioData();
			}
			if (presenter.getRecordState()) {
				return;
			}

			// Pending clip actions are applied first. They can delete segments, so they must run
			// before the counter is incremented.
			clearClips();
			model.mBreakPoints++;
			final String tempSegmentPath = model.mSaveVideoPath + File.separator +
					model.mSaveVideoFileName +
					"_" + model.mBreakPoints + ".mp4";
			presenter.setRecordOutputFile(tempSegmentPath);
			MLog.debug("RecordProcessComponent", "mRecordModel.mMusicPath =" + model.mMusicPath);
			// The microphone choice is made on the first segment and reused for later ones, so all
			// segments of one recording match.
			if (model.mBreakPoints > 1) {
				presenter.setEnableAudioRecord(model.mEnableAudioRecord);
			} else {
				// On the first segment, a preview snapshot is saved in the draft directory, named
				// by the current file count there. For example, 4 existing files give
				// snapshot_4.jpg.
				DraftDao draftDao = new DraftDao();
				File directory = new File(draftDao
						.getDraftPath(CameraModel.getInstance().getDraftId()));
				if (directory.exists() && null != directory.listFiles()) {
					File snapshotFile = new File(String.format(Locale.US, "%s/snapshot_%d.jpg", directory, directory.listFiles().length));
					presenter.takePreviewSnapshot(snapshotFile.getPath());
				}
				// The microphone is off when background music is set. A game expression in use
				// turns it back on regardless.
				if (!BlankUtil.isBlank(model.mMusicPath)) {
					model.mEnableAudioRecord = false;
					presenter.setEnableAudioRecord(false);
				} else {
					model.mEnableAudioRecord = true;
					presenter.setEnableAudioRecord(true);
				}
				if (AxisService.factory.getService(IExpressionCore.class) != null && AxisService.factory.getService(IExpressionCore.class).isUsingGameExpression()) {
					model.mEnableAudioRecord = true;
					presenter.setEnableAudioRecord(true);
				}
			}

			// Segment 1 adds the music track with record mode 0. After a restore, the track is
			// re-added and then positioned at mAudioLastTime. In every other case, only the
			// position moves to where the previous segment left the audio. An existing play id is
			// passed to setVideoRecordParam before the track is re-added.
			if (!BlankUtil.isBlank(model.mMusicPath)) {
				if (model.mBreakPoints == 1) {
					if(model.mAudioPlayId != -1){
						presenter.setVideoRecordParam(model.mAudioPlayId);
					}
					presenter.setVideoRecordMode(0);
					model.mAudioPlayId = presenter.addVideoSegment(model.mMusicPath, model.mMusicStartTime, -1L, false, 0);
				} else if (musicPendingResume) {
					if(model.mAudioPlayId != -1){
						presenter.setVideoRecordParam(model.mAudioPlayId);
					}
					model.mAudioPlayId = presenter.addVideoSegment(model.mMusicPath, model.mMusicStartTime, -1L, false, 0);
					presenter.setVideoRecordMode((int)model.mAudioLastTime);
					musicPendingResume = false;
				} else {
					presenter.setVideoRecordMode((int) model.mAudioLastTime);
				}
			}
			presenter.setRecordSpeedValue(model.mSpeed);
			// State 2 marks active recording; finishRecord, startCountdown and giveUpRecord branch
			// on it.
			presenter.setCaptureState(2);
			this.notifyPreStart();

			// With a sticker effect active, recording starts from the effect's callback through
			// retryStartRecord. Otherwise it starts now, and a failed start lowers the counter,
			// resets capture state and leaves the UI untouched.
			int eid = presenter.getStickerEffectId();
			if(eid != -1){
				presenter.setMaskVideoCallBack(eid, () -> retryStartRecord());
			} else {
				if (!presenter.startRecord()) {
					model.mBreakPoints--;
					resetCaptureState();
					return;
				}
			}
			// Expression timing is anchored at mLastTime, the timeline position where this segment
			// begins.
			presenter.applyExpressionParams((int) model.mLastTime, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
			presenter.applyExpressionParams((int)model.mLastTime, GroupExpandJson.ExpressionType.EFFECT);
			// From here on, the segment counts as open until handleRecordStop sets mHasStopped
			// again.
			model.mHasStopped = false;
			AxisService.factory.getService(IExpressionCore.class).isUsingMusicExpression();
			AxisService.factory.getService(ISmallVideoCore.class).updateRecordBreakPoints(model.mBreakPoints);
			model.mDeleteSelected = false;
			MLog.info("RecordProcessComponent", "startCaptureVideo mRecordModel.mHasStopped = " + model.mHasStopped);
			if (model.mDeleteVideoBtn != null) {
				model.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
				model.mDeleteVideoBtn.setEnabled(false);
			}
			if (componentManager.getComponent("RecordProgressBar") != null) {
				((RecordProgressBar) componentManager.getComponent("RecordProgressBar")).startAutoProgress();
			}
			// Capture button status 0 is logged as a click and starts the point-press animation.
			// Status 1 is logged as a long press. They are reported as "1" and "2".
			if (model.mCaptureButtonStatus == 0) {
				MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_CLICK!");
				((CaptureBtnComponent) componentManager.getComponent("CaptureBtnComponent")).startPointPress();
				reportCaptureStatus("1");
			} else if (model.mCaptureButtonStatus == 1) {
				MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_LONG_PRESS!");
				reportCaptureStatus("2");
			}

			getPreviewView().invalidate();
			CameraStatistics.buildRecordStatistics(model, presenter);
		}
	}

	/**
	 * Does nothing while recording. Otherwise it dims the ready area, locks capture and finish,
	 * hides the home controls and shows a ShortVideoCountdown in mode mCaptureReadyMode. When the
	 * countdown fires, the locks are lifted, startCaptureVideo runs and the overlay is hidden.
	 * showRecordHomeFragment can cancel it by its tag.
	 */
	public void startCountdown() {
		if (presenter.getCaptureState() == 2) {
			return;
		}
		cameraReadyArea.setVisibility(View.VISIBLE);
		cameraReadyArea.setBackgroundColor(Color.parseColor("#6f000000"));
		getCaptureBtnComponent().setCaptureButtonEnabled(false);
		model.mFinishBtn.setClickable(false);
		getPreviewView().invalidate();
		prepareRecordUi();

		activity.getSupportFragmentManager().beginTransaction().replace(R.id.camera_ready_img,
				ShortVideoCountdown.newInstance(model.mCaptureReadyMode).setCountDownListener(new ShortVideoCountdown.CountDownListener() {
					@Override
					public void onCountDown() {
						getCaptureBtnComponent().setCaptureButtonEnabled(true);
						model.mFinishBtn.setClickable(true);
						startCaptureVideo();
						cameraReadyArea.setVisibility(View.GONE);
					}

					@Override
					public void onRestoreUI() {

					}
				}), "ShortVideoCountdown").commitAllowingStateLoss();
	}

	/**
	 * Hides the home controls for recording. The finish button stays visible only when more than
	 * 2000 ms has been recorded and the capture button status is not 1.
	 */
	public void prepareRecordUi() {
		model.mCloseRecordBtn.setVisibility(View.INVISIBLE);
		((TopBarComponent) componentManager.getComponent("TopBarComponent")).hideAllButtons();
		((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);

		if (getRecordGameComponent() != null) {
			getRecordGameComponent().getApi().setExpressionVisible(View.INVISIBLE);
		}
		model.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
		if (model.mCaptureDuration > 2000L && model.mCaptureButtonStatus != 1) {
			model.mFinishBtn.setVisibility(View.VISIBLE);
		} else {
			model.mFinishBtn.setVisibility(View.INVISIBLE);
		}
		((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).hideEntry();
		getCaptureBtnComponent().hideCaptureButtonForRecord();
		getLocalVideoComponent().hideEntry();
		getMaterialEntryComponent().hideEntry();
		NewMaterialMvEntryComponent newMaterialMvEntryComponent = getMaterialMvComponent();
		if(newMaterialMvEntryComponent != null){
			newMaterialMvEntryComponent.hideGuideIfForced();
			newMaterialMvEntryComponent.hideAllEntries();
		}

	}

	/**
	 * Brings back the home controls after recording or a failed merge. Without a TopBarComponent,
	 * only the close button is restored. The finish button appears at 2000 ms or more. With
	 * segments recorded, the delete button and preview entry appear; with none, the music entry
	 * appears.
	 */
	public void restoreHomeUi() {
		model.mCloseRecordBtn.setVisibility((View.VISIBLE));
		RecordComponent recordComponent = componentManager.getComponent("TopBarComponent");
		if(recordComponent == null) {
			return;
		}
		((TopBarComponent) recordComponent).showAllButtons();
		if (model.mCaptureDuration >= 2000L) {
			model.mFinishBtn.setVisibility(View.VISIBLE);
		}
		if (model.isSpeedOn) {
			((SpeedBarComponent) componentManager.getComponent("SpeedBarComponent")).showSpeedBar();
		}
		getCaptureBtnComponent().showAllBtn();
		getLocalVideoComponent().updateVisibility();
		getMaterialEntryComponent().updateEntryState();
		getMaterialMvComponent().updateEntryVisibility();
		if (getRecordGameComponent() != null) {
			getRecordGameComponent().getApi().setExpressionVisible(View.VISIBLE);
		}
		if (model.mBreakPoints > 0) {
			model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
			((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).showEntry();
		} else {
			((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.VISIBLE);
		}

	}

	public void onDraftUpdated() {
		if (this.viewCallBack != null) {
			this.viewCallBack.updateDraft();
		}
	}

	@Override
	public String getComponentName() {
		return "RecordProcessComponent";
	}

	@Override
	public void setView(View view) {
		super.setView(view);
	}

	/**
	 * Deleting takes two steps. The first click selects the newest clip, or the newest segment,
	 * and highlights it on the progress bar; selecting a segment also opens a confirm dialog. A
	 * second click, while the selection is active, deletes it. Clicks within 2000 ms of
	 * finishRecord are skipped, as the log message states.
	 */
	public void onDeleteClick() {
		if (System.currentTimeMillis() - lastFinishTime < 2000) {
			Logger.info("RecordProcessComponent", "Had Finished Record! Skip delete operation!");
			return;
		}
		if (!model.mDeleteSelected) {
			// Pending clipped time takes priority over whole segments.
			if (model.mClipDuration > 0L) {
				selectDeletedClip();
			} else {
				selectDeletedBreakPoint();
				showDeleteSliceDialog();
			}
			CameraStatistics.reportSegmentDelete("1");
		} else {
			clearClips();
			deleteLastSegment(false);
			CameraStatistics.reportSegmentDelete("2");
		}
	}

	public void onFinishClick() {
		Map<String, String> params = new HashMap<>(2);
		params.put("key1", "");
		params.put("key2", "" + CameraModel.getInstance().getDraftId());
		HiidoReporter.INSTANCE.reportEventWithParams("14101", "0025", params);
		// Pending clip actions are applied before finishing, so the merge sees the final set of
		// segments.
		clearClips();
		finishRecord();
		if (this.viewCallBack != null) {
			this.viewCallBack.recordFinish();
		}
	}

	public void setViewCallBack(OnBaseRecordViewCallBack recordViewCallBack) {
		this.viewCallBack = recordViewCallBack;
	}

	// Ignores clicks that arrive while a previous click on the same view is still being handled.
	public abstract static class DebouncedClickListener implements View.OnClickListener {

		/**
		 * Read and written under the clicked view's monitor. It is reset only after
		 * onDebouncedClick returns, so clicks that arrive during that call are dropped.
		 */
		boolean clicking = false;

		@Override
		public void onClick(View v) {
			synchronized (v) {
				if (clicking) {
					return;
				} else {
					clicking = true;
				}
			}
			onDebouncedClick(v);
			synchronized (v) {
				clicking = false;
			}
		}

		protected abstract void onDebouncedClick(View v);
	}

	/**
	 * Callbacks to the hosting screen. updateRecordStatus receives 0 on discard or give-up, 1
	 * before a segment starts and 3 after a successful merge.
	 */
	public interface OnBaseRecordViewCallBack {
		void updateDraft();

		void updateRecordStatus(int recordStatus);

		void onDeleteSegment();

		void preStopRecord();

		void preStartRecord();

		void backToHome();

		void recordFinish();
	}

	/**
	 * Dismisses only when the dialog is currently added. The instance is kept so that showLoading
	 * can show it again.
	 */
	public synchronized void dismissLoading() {
		if (loadingDialog == null) {
			return;
		}
		if (loadingDialog.isAdded()) {
			loadingDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * Reuses one dialog instance: an existing one is dismissed and then shown again on the
	 * activity. A new dialog is built only on first use or after onDestroy has dropped the old
	 * one.
	 */
	public void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog.Builder()
					.canceledOnTouchOutside(false)
					.showFullScreen(true)
					.build();
		}
		loadingDialog.showOn(activity);
	}

	private RecordProgressBar getProgressBarComponent() {
		return (RecordProgressBar) componentManager.getComponent("RecordProgressBar");
	}

	private ShadowComponent getShadowComponent() {
		return (ShadowComponent) componentManager.getComponent("ShadowComponent");
	}

	private boolean isMusicPlaying() {
		// -1 is the play id that the reset paths store; any other value means a music segment was
		// added.
		return model.mAudioPlayId != -1;
	}

	private CaptureBtnComponent getCaptureBtnComponent() {
		return (CaptureBtnComponent) componentManager.getComponent("CaptureBtnComponent");
	}

	private View getPreviewView() {
		return model.mPreviewGLSurfaceView;
	}

	private LocalVideoComponent getLocalVideoComponent() {
		return (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
	}

	private MaterialEntryComponent getMaterialEntryComponent() {
		return (MaterialEntryComponent) componentManager.getComponent("MaterialEntryComponent");
	}

	private NewMaterialMvEntryComponent getMaterialMvComponent() {
		return (NewMaterialMvEntryComponent) componentManager.getComponent("NewMaterialMvEntryComponent");
	}
	private RecordGameComponent getRecordGameComponent() {
		return (RecordGameComponent)componentManager.getComponent("RecordGameComponent");
	}

	/**
	 * Closes the current segment under the component lock. If a segment was open, it adds a
	 * progress-bar breakpoint and saves the audio position when music is on. It then merges if
	 * finishRecord set mIsFinish, or restores the home UI otherwise. Whether or not a segment was
	 * open, it marks recording stopped, clears mIsFinish and records the segment's filter, effect
	 * and music-magic inspirations.
	 */
	public void handleRecordStop() {
		synchronized (this) {
			MLog.info("RecordProcessComponent", "onRecordStop");
			if (presenter == null) {
				return;
			}
			if (!model.mHasStopped) {
				getProgressBarComponent().addBreakPoint();
				if (isMusicPlaying()) {
					model.mAudioLastTime = (int) presenter.getRecordDuration();
				}

				if (model.mIsFinish) {
					presenter.setCaptureState(4);
					combineSegments(false);
				} else {
					restoreHomeUi();
				}
			}
			model.mHasStopped = true;
			model.mIsFinish = false;
			synchronized (model.inspirationsMap) {
				InspirationList recordSegInsList = new InspirationList();
				// The segment spans from the breakpoint entry at index mBreakPoints-1 to the
				// current duration. For example, entries [0, 3000, …] with 2 segments give a start
				// time of 3000.
				long startTs = model.mBreakPoints > 0 ? model.mBreakPointTimes.get(model.mBreakPoints - 1) : 0;
				long endTs = model.mCaptureDuration;
				if (presenter != null && presenter.getFilterManager() != null
						&& presenter.getFilterManager().getCurrentFilter() != null
						&& presenter.getFilterManager().getCurrentFilter().info != null) {
					recordSegInsList.addFilterInspiration(presenter.getFilterManager().
							getCurrentFilter().info, startTs, endTs);
				}
				if (AxisService.factory.getService(IExpressionCore.class) != null && AxisService.factory.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT)
						!= null) {
					recordSegInsList.addExpressionInspiration(AxisService.factory.getService(IExpressionCore.class)
							.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT), startTs, endTs);
				}
				if (AxisService.factory.getService(IExpressionCore.class) != null && AxisService.factory.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)
						!= null) {
					recordSegInsList.addExpressionInspiration(AxisService.factory.getService(IExpressionCore.class)
							.getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC), startTs, endTs);
				}
				// A segment with no filter or expression gets no map entry, which leaves any
				// earlier entry for that number in place.
				if (!recordSegInsList.isEmpty()) {
					model.inspirationsMap.put(model.mBreakPoints, recordSegInsList);
				}
			}

			getShadowComponent().refreshShadow();
		}
	}

	private void onRestoreExtra() {
	}

	/**
	 * 移除段落，重置数据
	 */
	private void resetCaptureState() {
		componentManager.onResetCaptureUI();
		model.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
		model.mCloseRecordBtn.setVisibility(View.VISIBLE);
		model.mFinishBtn.setVisibility(View.GONE);
		// The stack is refilled with a single 0 so that later pops always find a starting time.
		model.mBreakPoints = 0;
		model.mBreakPointTimes.clear();
		model.mBreakPointTimes.push(model.mBreakPoints);
		model.mDeleteSelected = false;
		model.mCaptureDuration = 0L;
		model.mLastNoticeTime = 0;
		model.mLastTime = 0;
		model.mAudioLastTime = 0;
		model.mAudioBreakPointTimes.clear();
		model.mCurrentShadowBitmap = null;
		model.mShadowPicturePaths.clear();
		AxisService.factory.getService(ISmallVideoCore.class).updateRecordBreakPoints(model.mBreakPoints);
	}

	/**
	 * Calls preStopRecord, appends two topic entries (effect, then music magic) and refreshes
	 * mTopicNames from TopicDataManager. The host's updateDraft runs only after that refresh.
	 */
	private void saveTopicAndDraft() {
		if (this.viewCallBack != null) {
			this.viewCallBack.preStopRecord();
		}
		String topicName = "";
		if (AxisService.factory.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null) {
			topicName = AxisService.factory.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT).mTopicName;
		}
		MLog.debug("RecordProcessComponent", "append topic :" + topicName);
		TopicDataManager.INSTANCE.append(topicName);
		if (AxisService.factory.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
			topicName = AxisService.factory.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC).mTopicName;
		}
		MLog.debug("RecordProcessComponent", "append topic :" + topicName);
		TopicDataManager.INSTANCE.append(topicName);
		model.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();

		if (this.viewCallBack != null) {
			this.viewCallBack.updateDraft();
		}
	}

	/**
	 * Does nothing when already stopped and not recording. After a successful presenter pause, it
	 * shows the delete and finish buttons, with finish enabled only past 2000 ms, and saves topics
	 * and the draft. The capture button animation is stopped even if the presenter pause fails.
	 */
	public void pauseCaptureVideo() {
		MLog.info("RecordProcessComponent", "pauseCaptureVideo " + model.mHasStopped + " " + presenter.getRecordState());
		if (model.mHasStopped && !presenter.getRecordState()) {
			MLog.info("RecordProcessComponent", "can not pause " + model.mHasStopped + " " + presenter.getRecordState());
			return;
		}

		if (presenter.pauseRecord()) {
			MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
			model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
			model.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
			model.mDeleteVideoBtn.setEnabled(true);
			model.mFinishBtn.setVisibility(View.VISIBLE);
			if (model.mCaptureDuration <= 2000L) {
				model.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish_unselect));
				model.mFinishBtn.setEnabled(false);
			} else {
				model.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
				model.mFinishBtn.setEnabled(true);
			}

			saveTopicAndDraft();
		}

		if (getCaptureBtnComponent() != null) {
			// Status 0 ends the point-press animation; status 1 or 2 ends the long press.
			if (model.mCaptureButtonStatus == 0) {
				MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo SVGACallback!");
				getCaptureBtnComponent().stopPointPress();
			} else if (model.mCaptureButtonStatus == 2
					|| model.mCaptureButtonStatus == 1) {
				MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo STATUS_LONG_PRESS!");
				getCaptureBtnComponent().stopLongPress();
			}
		}
	}
	/**
	 * The filter id is looked up by mFilterName and stays 0 when there is no name or no match. The
	 * reported expression id is mExpressionId, then mMusicGroupExpressionId, then "0".
	 */
	public void reportCaptureStatus(String captureStatus) {
		int filterId = 0;
		if (!TextUtils.isEmpty(model.mFilterName)) {
			LocalEffectItem localEffectItem = presenter.getFilterManager().findEffectByName(model.mFilterName);
			if (localEffectItem != null && localEffectItem.info != null) {
				filterId = localEffectItem.info.id;
			}
		}
		String groupId = TextUtils.isEmpty(model.mMusicGroupExpressionId) ? "0" : model.mMusicGroupExpressionId;
		CameraStatistics.reportCaptureStatusAndEffects(captureStatus, !TextUtils.isEmpty(model.mExpressionId) ? model.mExpressionId : groupId, filterId + "");
	}

	/**
	 * Updates the draft and reports status 3, restores the home UI, then opens the editor. It
	 * passes 3 and the launching intent's hashTag extra, which is 0 when there is no intent or no
	 * extra.
	 */
	private void onMergeSuccess() {
		if (this.viewCallBack != null) {
			this.viewCallBack.updateDraft();
			this.viewCallBack.updateRecordStatus(3);
		}
		restoreHomeUi();
		CameraStatistics.recordStats.editEntered = 1;
		long hashTag = (activity.getIntent() != null) ? activity.getIntent().getLongExtra("hashTag", 0) : 0;

		DraftNavigator.openEdit(activity,3,hashTag);
		reportRecordStart();
	}

	private void reportRecordStart(){
		HiidoReporter.INSTANCE.reportEventWithParams("14101", "0027", new HashMap<String,String>(){{
			put("key1", String.valueOf(model.mCaptureDuration));
			put("key2", String.valueOf(CameraModel.getInstance().getDraftId()));
			put("key3", CameraStatistics.recordStats.getAllFaceIds());
		}});
	}

	/**
	 * Pauses without the stopped-state guard, the finish-button update or stopping the capture
	 * button animation.
	 */
	public void pauseForBackground() {
		if (presenter.pauseRecord()) {
			MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
			model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
			model.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
			model.mDeleteVideoBtn.setEnabled(true);
			saveTopicAndDraft();
		}
	}

	/**
	 * Peeks at the top two breakpoint times by popping them and pushing them back in the same
	 * order. It then shows the newest segment as secondary progress over primary progress at the
	 * earlier breakpoint. Example: [0, 3000, 5000] gives progress 3000 and secondary 5000.
	 */
	private void selectDeletedBreakPoint() {
		int currentBreak = 0;
		if(!model.mBreakPointTimes.isEmpty()) {
			currentBreak = model.mBreakPointTimes.pop();
		}
		int backToBreak = 0;
		if(!model.mBreakPointTimes.isEmpty()) {
			backToBreak = model.mBreakPointTimes.pop();
		}
		MLog.info("RecordProcessComponent", "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
		if (getProgressBarComponent() != null) {
			getProgressBarComponent().setSecondaryProgress(currentBreak);
			getProgressBarComponent().setProgress(backToBreak);
		}
		model.mBreakPointTimes.push(backToBreak);
		model.mBreakPointTimes.push(currentBreak);
		model.mDeleteSelected = true;

	}

	/**
	 * Does the same peek on mClipBreakPointTimes and switches the delete icon to its selected
	 * image.
	 */
	private void selectDeletedClip() {
		int currentBreak = 0;
		if (!model.mClipBreakPointTimes.isEmpty()) {
			currentBreak = model.mClipBreakPointTimes.pop();
		}
		int backToBreak = 0;
		if (!model.mClipBreakPointTimes.isEmpty()) {
			backToBreak = model.mClipBreakPointTimes.pop();
		}
		MLog.info("RecordProcessComponent", "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
		if (getProgressBarComponent() != null) {
			getProgressBarComponent().setSecondaryProgress(currentBreak);
			getProgressBarComponent().setProgress(backToBreak);
		}
		model.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
		model.mClipBreakPointTimes.push(backToBreak);
		model.mClipBreakPointTimes.push(currentBreak);
		model.mDeleteSelected = true;
	}

	/**
	 * Applies the pending clip actions in list order. A whole-clip action first deletes the newest
	 * segment, with needMerge true, and is then executed. The shadow overlay is shown again when
	 * shadow mode is on, even if there were no clips.
	 */
	private void clearClips() {
		if (model.mClipDuration > 0) {
			for (ClipAction clipAction : model.mClipActions) {
				if (clipAction instanceof ClipAction.WholeClipAction) {
					deleteLastSegment(true);
				}
				clipAction.execute();
			}
			model.mClipActions.clear();
			model.mClipDuration = 0L;
		}
		if (model.isShadow && getShadowComponent() != null) {
			getShadowComponent().setShadowVisibility(View.VISIBLE);
		}
	}

	/**
	 * 丢弃视频后重置状态
	 */
	private void discardRecord() {
		model.mBackMusicPath = null;
		model.mHasGameExpression = false;
		model.mMusicVolume = -1;
		model.mAudioVolume = -1;
		model.mVoiceVolume = -1;
		// State 5 marks a discarded recording before the shared reset and the deletion of the
		// draft files.
		presenter.setCaptureState(5);
		resetCaptureState();
		if (this.viewCallBack != null) {
			this.viewCallBack.updateRecordStatus(0);
		}
		CameraStatistics.resetRecordInfo();
		DeviceUtil.deleteDraftFiles(new DraftDao().getDraftPath(CameraModel.getInstance().getDraftId()));
	}

	/**
	 * With segments recorded, the user is asked to confirm first; with none, the recording is
	 * dropped at once.
	 */
	public void handleBackPressed(boolean needReport) {
		if (model.mBreakPoints > 0) {
			showGiveUpDialog(needReport);
		} else {
			giveUpRecord(needReport);
		}
	}

	/**
	 * Pauses an active segment (state 2) before resetting capture state and deleting the draft
	 * files. It then reports status 0 and asks the host to go back home.
	 */
	private void giveUpRecord(final boolean _needReport) {
		if (presenter == null) {
			return;
		}
		if (presenter.getCaptureState() == 2 || presenter.getCaptureState() == 3) {
			if (presenter.getCaptureState() == 2) {
				pauseCaptureVideo();
			}
		}
		resetCaptureState();
		DeviceUtil.deleteDraftFiles(new DraftDao().getDraftPath(CameraModel.getInstance().getDraftId()));

		if (this.viewCallBack != null) {
			this.viewCallBack.updateRecordStatus(0);
		}

		if (this.viewCallBack != null) {
			this.viewCallBack.backToHome();
		}
	}

	/**
	 * Confirming runs giveUpRecord and reports it. The dialog-shown event is reported as soon as
	 * the dialog is built, whatever the user chooses.
	 */
	private void showGiveUpDialog(final boolean fromDraft) {
		final String title = activity.getString(R.string.request_give_up_record);
		final String cancelText = activity.getString(R.string.give_up_cancel);
		final String confirmText = activity.getString(R.string.give_up_sure);
		new ConfirmDialog.Builder()
				.title(title)
				.cancelText(cancelText)
				.confirmText(confirmText)
				.confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
					@Override
					public void onConfirm() {
						giveUpRecord(fromDraft);
						CameraStatistics.reportGiveUpConfirm();
					}
				}).canceledOnTouchOutside(false)
				.showFullScreen(true)
				.build().showDialog(activity);
		CameraStatistics.reportGiveUpDialogShow();
	}

	/**
	 * Confirming applies clip actions and deletes the selected segment. Cancelling undoes the
	 * selection by setting both progress values to the top breakpoint and restoring the normal
	 * delete icon.
	 */
	private void showDeleteSliceDialog() {
		final String title = activity.getString(R.string.request_delete_record_slice);
		final String cancelText = activity.getString(R.string.give_up_cancel);
		final String confirmText = activity.getString(R.string.give_up_sure);
		new ConfirmDialog.Builder()
				.title(title)
				.cancelText(cancelText)
				.cancelListener(new ConfirmDialog.Builder.CancelListener() {
					@Override
					public void onCancel() {
						int currentBreak = 0;
						if(!model.mBreakPointTimes.isEmpty()) {
							currentBreak = model.mBreakPointTimes.pop();
						}
						if (getProgressBarComponent() != null) {
							getProgressBarComponent().setProgress(currentBreak);
							getProgressBarComponent().setSecondaryProgress(currentBreak);
						}
						model.mBreakPointTimes.push(currentBreak);
						model.mDeleteSelected = false;
						model.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
					}
				})
				.confirmText(confirmText)
				.confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
					@Override
					public void onConfirm() {
						clearClips();
						deleteLastSegment(false);
						CameraStatistics.reportSegmentDelete("2");
						Map<String, String> params = new HashMap<>(2);
						params.put("key1", "");
						params.put("key2", "" + CameraModel.getInstance().getDraftId());
						HiidoReporter.INSTANCE.reportEventWithParams("14101", "0023", params);
					}
				}).canceledOnTouchOutside(false)
				.showFullScreen(true)
				.build().showDialog(activity);
	}

	/**
	 * Unlike prepareRecordUi, this also hides the speed bar and every capture button, and lets the
	 * local-video, material and MV entries apply their own visibility rules.
	 */
	public void hideRecordControls() {
		model.mCloseRecordBtn.setVisibility(View.INVISIBLE);
		if (model.mFinishBtn.getVisibility() == View.VISIBLE) {
			model.mFinishBtn.setVisibility(View.INVISIBLE);
		}
		model.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
		TopBarComponent topBarComponent = (TopBarComponent) componentManager.getComponent("TopBarComponent");
		if (topBarComponent != null) {
			topBarComponent.hideTopButtons();
		}
		RecordPreviewComponent recordPreviewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
		recordPreviewComponent.hideEntry();
		SpeedBarComponent speedBarComponent = (SpeedBarComponent) componentManager.getComponent("SpeedBarComponent");
		speedBarComponent.hideSpeedBar();
		getCaptureBtnComponent().hideAllBtn();
		getLocalVideoComponent().updateVisibility();
		getMaterialEntryComponent().updateEntryState();
		getMaterialMvComponent().updateEntryVisibility();
		((MusicEntryComponent)componentManager.getComponent("MusicEntryComponent")).setEntryVisibility(View.INVISIBLE);
		if (getRecordGameComponent() != null) {
			getRecordGameComponent().getApi().setExpressionVisible(View.INVISIBLE);
		}
	}

	/**
	 * Called from the sticker effect's mask callback. A failed start is undone in the same way as
	 * on the direct path in startCaptureVideo.
	 */
	private void retryStartRecord(){
		if(!presenter.startRecord()){
			model.mBreakPoints--;
			resetCaptureState();
		}
	}

	private void markMusicToResume() {
		if(!BlankUtil.isBlank(model.mMusicPath)){
			musicPendingResume = true;
		}
	}

}
