/*
 * Shows a bottom-sheet dialog where the user picks a start delay, a maximum recording length and a
 * point on a seek bar that spans the recording. The bar's progress is that chosen point in
 * milliseconds, and its secondary progress is the length already captured. The code keeps progress
 * at or above secondary progress. The thumb, time needle and their labels are placed with
 * translationX values computed from the progress drawable's bounds. After a drag, the needle
 * animates over up to the last 4 seconds before the point while music plays from the matching
 * offset, and beat-config entries are drawn as a waveform behind the bar. Choices are written into
 * the held RecordModel, and on dismiss the point is saved there so a later opening can restore it.
 */
package com.vi.minivideo.main.camera.record.countdown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bi.musicstore.music.MusicItem;
import com.vi.baseapi.music.service.IMusicStoreCore;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.component.PopupComponent;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.vi.minivideo.main.camera.record.game.http.PcmInfo;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.setting.TimerAudioPlayerHelper;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.minivideo.utils.animation.ViewAnimator;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.event.DialogVisibilityMessage;
import expressionevent.GuideShowEvent;
import app.axis.AxisService;

import tv.athena.annotation.MessageBinding;

public class CountDownComponent extends PopupComponent {

    /**
     * Static flag shared by all instances; onDismiss clears it to false.
     */
    public static boolean countDownVisible;

    /**
     * Released and set to null in releaseResources; startMusicPlay checks it for null before use.
     */
    public TimerAudioPlayerHelper musicPlayer;
    /**
     * When true, the next onDismiss skips sending the visibility message. onDismiss then resets
     * it, so it covers a single dismissal.
     */
    private boolean suppressDismissEvent;
    private ImageView timeNeedleView;
    private RecordModel recordModel;
    private TextView autoPauseTimeText;
    private TextView progressTimeText;
    private TextView hintText;
    private SeekBar progressSeekBar;
    private ImageView thumbView;
    private RadioGroup delayGroup;
    private RadioGroup recordTimeGroup;
    private RadioButton twentySecondButton;
    private RadioButton fiftySecondButton;
    private View rootView;
    /**
     * Subscription created by initMusicData; disposing it in releaseResources stops
     * onBeatConfigLoaded from running after dismissal.
     */
    private Disposable beatConfigDisposable;
    private Disposable pendingDisposable;
    /**
     * Beat entries from the loaded config; drawMusicWaveform draws only the slice that covers the
     * recorded window.
     */
    private List<PcmInfo> pcmInfos;
    /**
     * Full music length in ms from IMusicStoreCore; while it stays 0, drawMusicWaveform draws
     * nothing.
     */
    private int musicDurationMs;
    private com.vi.minivideo.utils.animation.ViewAnimator needleAnimator;
    /**
     * Set once checkCountDownResume restores a saved point, so later refreshes in this instance
     * don't restore it again.
     */
    private boolean countDownFinished;
    private ICountDownCallBack callBack;
    /**
     * Last delay chosen: 0, 3 or 6 seconds.
     */
    private int delaySeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews runs later, from onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_count_down_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // In DialogFragment, onGetLayoutInflater builds the dialog (through onCreateDialog) when
        // none exists yet, so it is ready before super.onActivityCreated sets the content view.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        // Reads recordModel throughout, so recordModel must be set before this point.
        initViews(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before the dialog is created for DialogFragment to use it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the 250dp sheet dismisses it, which runs onDismiss and saves the chosen
        // point.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Clears dimming so whatever is behind the sheet is not darkened.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(250f, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sends DialogVisibilityMessage(false) unless suppressDismissEvent was set.
        if (!suppressDismissEvent) {
            tv.athena.core.sly.Sly.Companion.send(new DialogVisibilityMessage(false));
        }
        suppressDismissEvent = false;
        // Music is paused only when a needle animation was ever created. The player is released in
        // releaseResources either way.
        if (needleAnimator != null) {
            needleAnimator.cancel();
            pausePlay();
        }
        releaseResources();
        CountDownComponent.countDownVisible = false;
        // Saves the thumb position together with the captured length at this moment.
        // checkCountDownResume compares against both values on the next refresh.
        recordModel.mCountDownProgress = progressSeekBar.getProgress();
        recordModel.mTempCaptureDuration = recordModel.mCaptureDuration;
        super.onDismiss(dialog);
    }

    @MessageBinding
    public void onGuideShow(GuideShowEvent event) {
        MLog.debug("CountDownComponent",
                "onGuideShow:" +
                        (event == null ? "null event" : ("isShow：" + event.isShow))
        );
        // A shown guide closes this dialog. dismissAllowingStateLoss avoids the exception a plain
        // dismiss throws after state has been saved.
        if (event.isShow) {
            if (isShowing()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Each resource is set to null after release, so a second call does nothing.
     */
    public void releaseResources() {
        MLog.info("CountDownComponent", "destroy() ");
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }

        if (beatConfigDisposable != null && !beatConfigDisposable.isDisposed()) {
            beatConfigDisposable.dispose();
            beatConfigDisposable = null;
        }

        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
            pendingDisposable = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Dismisses an instance that is already added first, so super.show does not add the same
        // fragment twice.
        if (isAdded()) {
            dismiss();
        }
        super.show(manager, tag);
    }

    private void onTimeChanged(RadioGroup radioGroup, int checkedId) {
        onRecordTimeChecked(checkedId);
    }

    private boolean onTwentyButtonTouch(View view, MotionEvent motionEvent) {
        // On finger-up over the unchecked button, this shows a toast (its text depends on
        // captureMaxTimeEnable) and returns true to consume the event, so the button never gets
        // checked. Every other event passes through.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !twentySecondButton.isChecked()) {
            ToastHelper.showToast(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
            return true;
        }
        return false;
    }

    private static void onBeatConfigError(Throwable throwable) throws Exception {

        MLog.warn("CountDownComponent", "no beat config");
    }

    /**
     * True only when IExpressionCore is available, has a current expression of the given type, and
     * that expression's operationType is "1". Callers use MUSIC_MAGIC to block music playback and
     * lock the bar.
     */
    public boolean isMusicMagicExpression(GroupExpandJson.ExpressionType expressionType) {
        IExpressionCore expressionCore = AxisService.Companion.getService(IExpressionCore.class);
        ExpressionInfo expressionInfo = expressionCore == null ? null
                : expressionCore.getCurrentExpression(expressionType);
        return expressionInfo != null && expressionInfo.operationType.equals("1");
    }

    private boolean onFiftyButtonTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && !fiftySecondButton.isChecked()) {
            ToastHelper.showToast(recordModel.captureMaxTimeEnable ? "拍摄过程不支持切换哦" : "该表情不支持切换哦");
            return true;
        }
        return false;
    }

    /**
     * Subscriber for the beat config: stores its entries, then redraws the waveform with them.
     */
    private void onBeatConfigLoaded(MusicBeatConfig musicBeatConfig) throws Exception {
        pcmInfos = musicBeatConfig.mPcmInfos;
        drawMusicWaveform();
    }

    private boolean onThumbTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Subtracts a fixed 32dp from the raw screen X, divides by the bar width, then scales
            // to milliseconds. Example: max 15000, width 1000px, rawX = 32dp + 400px gives 0.4 ×
            // 15000 = 6000. SeekBar clamps the result into 0..max.
            float thumbPosition = (motionEvent.getRawX() - DisplayUtil.getInstance().dpToPx(32)) / progressSeekBar.getWidth();
            float secondaryProgress = thumbPosition * progressSeekBar.getMax();
            progressSeekBar.setProgress((int) secondaryProgress);
            // Pulls progress back up to secondary progress if the finger went left of it.
            syncSecondaryProgress();
            pausePlay();

            updateHintText(progressSeekBar.getProgress(), progressSeekBar.getSecondaryProgress());
            MLog.info("CountDownComponent", "ivThumb onTouch ");
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            syncSecondaryProgress();

            // Previews up to the last 4s before the point. With progress 10000 and secondary 3000,
            // the needle runs 6000→10000 over 4000ms. With secondary 8000, the start is clamped
            // and it runs 8000→10000 over 2000ms.
            int sliderDuration = 4000;
            int moveToStartTime = progressSeekBar.getProgress() - sliderDuration;
            if (moveToStartTime < progressSeekBar.getSecondaryProgress()) {
                moveToStartTime = progressSeekBar.getSecondaryProgress();
                sliderDuration = progressSeekBar.getProgress() - progressSeekBar.getSecondaryProgress();
            }
            MLog.info("CountDownComponent", "onStopTrackingTouch moveTimeNeedleByProgress");
            moveTimeNeedle(moveToStartTime, progressSeekBar.getProgress(), sliderDuration);
            if (getRecordProgressBar() != null) {
                // At the bar's end the marker is set to 60000, the value onRecordTimeChecked uses
                // for the longer mode, and hidden.
                if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                    getRecordProgressBar().updateCountDownPoint(60000.0F);
                    getRecordProgressBar().setCountDownVisibility(View.INVISIBLE);
                } else {
                    getRecordProgressBar().updateCountDownPoint(progressSeekBar.getProgress());
                }
            }
            // Music starts at the same position the needle animation starts from; startMusicPlay
            // adds mMusicStartTime.
            startMusicPlay(moveToStartTime);
        }
        return false;
    }

    /**
     * Stop listener of the needle animation: pauses music, then puts the bar, thumb and needle
     * back through refreshProgressState.
     */
    private void onNeedleAnimationStop() {
        MLog.info("CountDownComponent", "moveTimeNeedleAnimation onStop()");
        pausePlay();
        refreshProgressState();
    }

    /**
     * 计算时间点
     *
     * @param secondaryProgress
     */
    private void updateTimeNeedle(int secondaryProgress) {
        // Maps milliseconds to an X inside the progress drawable, offset by the left padding and
        // centred on the needle. Example: max 15000, bounds 900px, padding 20, needle 10px wide,
        // value 5000 gives 20 − 5 + 300 = 315. The label text reads the bar's secondary progress,
        // not the argument.
        int left = progressSeekBar.getPaddingLeft();
        float percent = secondaryProgress * 1f / progressSeekBar.getMax();
        float percentX = percent * progressSeekBar.getProgressDrawable().getBounds().width();
        timeNeedleView.setTranslationX(left - timeNeedleView.getWidth() / 2 + percentX);
        progressTimeText.setTranslationX(left - timeNeedleView.getWidth() / 2 + percentX);
        int seconds = progressSeekBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(seconds + "s");
    }


    /**
     * Ready means the player reports a non-empty source path.
     */
    public boolean isMusicPlayerReady() {
        return !StringUtils.isEmpty(musicPlayer.getSourcePath());
    }

    /**
     * Without a music source no animation is created and the needle stays where it is. The stored
     * animator is what onProgressChanged and onDismiss cancel.
     */
    private void animateNeedle(float start, float end, long duration) {
        if (isMusicPlayerReady()) {
            MLog.info("CountDownComponent", "fallbackMillSecond =" + duration);
            needleAnimator = ViewAnimator.animate(timeNeedleView)
                    .translateX(start, end)
                    .setDuration(duration)
                    .setStartListener(() -> doNothing())
                    .setStopListener(() -> onNeedleAnimationStop())
                    .done();

        }
    }


    /**
     * 针对快进快退 移动指针
     *
     * @param currentProgress
     * @param secondaryProgress
     */
    private void moveTimeNeedle(int currentProgress, int secondaryProgress, long millSecond) {
        // Converts both millisecond positions to translationX with the same formula as
        // updateTimeNeedle, then animates between them over millSecond ms.
        int left = progressSeekBar.getPaddingLeft();

        /*中间层 总共宽度  无 thumb到padding */
        int boundsWidth = progressSeekBar.getProgressDrawable().getBounds().width();

        /*中间层 开始处*/
        float fromPercent = currentProgress * 1f / progressSeekBar.getMax();
        float fromPercentX = fromPercent * boundsWidth;
        float fromTranslationX = left - timeNeedleView.getWidth() / 2 + fromPercentX;

        /*中间层 结束处*/
        float toPercent = secondaryProgress * 1f / progressSeekBar.getMax();
        float toPercentX = toPercent * boundsWidth;
        float toTranslationX = left - timeNeedleView.getWidth() / 2 + toPercentX;

        MLog.info("CountDownComponent",
                "left=" + left + ",boundsWidth=" + boundsWidth +
                        ",fromPercent=" + fromPercent + ",fromPercentX=" + fromPercentX + ",fromTranslationX=" + fromTranslationX
                        + "toPercent=" + toPercent + ",toPercentX=" + toPercentX + ",toTranslationX=" + toTranslationX);

        animateNeedle(fromTranslationX, toTranslationX, millSecond);
    }

    private void drawMusicWaveform() {
        // Needs both the beat entries and the music length. It is called after the config loads
        // and after each mode change, so whichever happens last with both present draws.
        if (pcmInfos == null || pcmInfos.isEmpty() || musicDurationMs <= 0) {
            return;
        }

        int totalEnergyBlocks = pcmInfos.size();

        // Window length is the music length, capped by the chosen mode.
        int totalVideoLength = recordModel.mMusicDuration > recordModel.mCaptureMaxTimeMode
                ? recordModel.mCaptureMaxTimeMode : recordModel.mMusicDuration;

        // Scales time to entry indices. Example: 200 entries, 40000ms music, start 10000 and
        // window 15000 give blocks 50 (200 × 0.25) to 125 (200 × 25000/40000).
        int startBlockIndex = (int) (totalEnergyBlocks * (recordModel.mMusicStartTime / 1f / musicDurationMs));
        int endBlockIndex = (int) (totalEnergyBlocks * ((recordModel.mMusicStartTime + totalVideoLength) / 1f / musicDurationMs));

        // Skips drawing when the window maps to no entries or runs past the list, which also keeps
        // subList in range.
        if (endBlockIndex <= startBlockIndex || endBlockIndex > totalEnergyBlocks) {
            return;
        }

        // Bars span the screen width less 62dp, with an equal slice per entry: 75 entries on
        // 1000px give about 13.33px each.
        float progressAreaWidth = ResolutionUtils.getScreenWidth(getContext()) - ResolutionUtils.convertDpToPixel(62f, getContext());

        float horWidth = progressAreaWidth / (endBlockIndex - startBlockIndex);

        List<PcmInfo> energyList = new ArrayList<>();
        energyList.addAll(pcmInfos.subList(startBlockIndex, endBlockIndex));
        float barHeight = ResolutionUtils.convertDpToPixel(30f, getContext());

        float totalWidth = horWidth * (endBlockIndex - startBlockIndex);
        Bitmap barBitmap = Bitmap.createBitmap((int) (totalWidth), (int) barHeight, Bitmap.Config.ARGB_8888);
        Canvas barCanvas = new Canvas(barBitmap);
        Paint barPaint = new Paint();

        barPaint.setAntiAlias(false);
        barPaint.setColor(Color.parseColor("#aaaaaa"));
        RectF rect = new RectF(0, 0, 0, 0);
        float currentXStart = 0f;

        for (PcmInfo item : energyList) {
            // strengthRatio is taken as a percentage of the 30dp height. Each bar is centred
            // vertically, and zero-height entries leave a gap.
            float energyBarHeight = barHeight * item.strengthRatio / 100f;
            float barStartX = currentXStart;
            float barEndX = barStartX + horWidth;

            float barStartY = (barHeight - energyBarHeight) / 2f;
            float barEndY = barStartY + energyBarHeight;

            if (energyBarHeight != 0) {
                rect.left = barStartX;
                rect.top = barStartY;
                rect.right = barEndX;
                rect.bottom = barEndY;
                barCanvas.drawRect(rect, barPaint);
            }

            currentXStart += horWidth;
        }
        barCanvas.save();
        barCanvas.restore();

        BitmapDrawable drawable = new BitmapDrawable(getResources(), barBitmap);
        drawable.setBounds(0, 0, barBitmap.getWidth(), barBitmap.getHeight());
        // Set as the seek bar background, so the waveform sits behind the progress track.
        progressSeekBar.setBackground(drawable);

    }

    /**
     * Restores the point saved at the last dismissal, once per instance, only when a point was
     * saved, the given captured length is below it, and that length equals the one saved with it.
     * Example: saved point 9000 with 4000 captured; a refresh with 4000 captured sets progress to
     * 9000 and clears both saved values.
     */
    private void checkCountDownResume(int progress) {
        if (countDownFinished || recordModel.mCountDownProgress == 0) {
            return;
        }
        if (progress >= recordModel.mCountDownProgress) {
            return;
        }
        if (progress != recordModel.mTempCaptureDuration) {
            return;
        }
        countDownFinished = true;
        progressSeekBar.setProgress(recordModel.mCountDownProgress);
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    private void onDelayChanged(RadioGroup radioGroup, int checkId) {
        onDelayChecked(checkId);
    }

    /**
     * Any id other than the six- or three-second buttons means 0. Each choice reports its own
     * statistics code, and the seconds go to callBack when one is set.
     */
    private void onDelayChecked(int checkId) {
        if (checkId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            CameraStatistics.reportDelaySelect("3");
        } else if (checkId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            CameraStatistics.reportDelaySelect("2");
        } else {
            delaySeconds = 0;
            CameraStatistics.reportDelaySelect("1");
        }
        if (callBack != null) {
            callBack.onDelayMode(delaySeconds);
        }
    }

    /**
     * Inverse of onDelayChecked: anything but 6 or 3 checks the zero-delay button. Because
     * initViews binds the group listener first, a changed check also runs onDelayChecked.
     */
    private void checkDelayButton(int delayMode) {
        if (delayMode == 6) {
            delayGroup.check(R.id.rbDelaySixSecond);
        } else if (delayMode == 3) {
            delayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * Sets the mode cap, then the effective max. Without music, or when the music is at least as
     * long as the mode, the max is the mode value; otherwise it is the music length. Example:
     * 60000 mode with 30000ms music gives mCaptureMaxTime 30000.
     */
    private void onRecordTimeChecked(int checkedId) {
        if (checkedId == R.id.record_time_twenty) {
            recordModel.mCaptureMaxTimeMode = 15000;
            ToastHelper.showToastWithDuration("已选择20s拍摄模式", 500);
        } else if (checkedId == R.id.record_time_fifty) {
            recordModel.mCaptureMaxTimeMode = 60000;
            ToastHelper.showToastWithDuration("已选择50s拍摄模式", 500);
        }

        if (BlankUtil.isBlank(recordModel.mMusicPath) ||
                recordModel.mMusicDuration <= 0 ||
                recordModel.mMusicDuration >= recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else {
            recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
        }
        refreshProgressState();

        if (getRecordProgressBar() != null) {
            getRecordProgressBar().resetLeastPoint();
            getRecordProgressBar().setProgressMax(recordModel.mCaptureMaxTime);
            // The marker stays visible only when mCountDownTime lies inside the new max.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime) {
                getRecordProgressBar().updateCountDownPoint(progressSeekBar.getProgress());
            } else {
                getRecordProgressBar().setCountDownVisibility(View.INVISIBLE);
            }
        }

        drawMusicWaveform();
    }


    /**
     * Any mode other than 15000 checks the longer button. Checking fires onRecordTimeChecked only
     * when bindListeners registered the group listener.
     */
    private void checkTimeButton() {
        if (recordModel.mCaptureMaxTimeMode == 15000) {
            recordTimeGroup.check(R.id.record_time_twenty);
        } else {
            recordTimeGroup.check(R.id.record_time_fifty);
        }
    }


    /**
     * 条件，当前指针不能小于进度条
     */
    private void syncSecondaryProgress() {
        // Keeps progress at or above secondary progress, so the chosen point can't fall inside the
        // captured part.
        if (progressSeekBar.getProgress() < progressSeekBar.getSecondaryProgress()) {
            progressSeekBar.setProgress(progressSeekBar.getSecondaryProgress());
        }
        updateTimeNeedle(progressSeekBar.getSecondaryProgress());
    }

    /**
     * 刷新指针进度
     */
    private void refreshProgressState() {
        // 修改拍摄最大进度
        if (recordModel.mCaptureMaxTime > 0) {
            // The max changes only for a positive value; 0 keeps the previous max.
            progressSeekBar.setMax(recordModel.mCaptureMaxTime);
        }

        // Captured length capped at the mode: 18000 captured in 15000 mode shows 15000.
        int maxProgressTime = (int) (recordModel.mCaptureDuration > recordModel.mCaptureMaxTimeMode ?
                recordModel.mCaptureMaxTimeMode :
                recordModel.mCaptureDuration);

        // Progress is reset to mCountDownTime on every refresh, and checkCountDownResume may then
        // replace it with the saved point.
        int startTime = (int) recordModel.mCountDownTime;
        progressSeekBar.setProgress(startTime);

        progressSeekBar.setSecondaryProgress(maxProgressTime);

        checkCountDownResume(maxProgressTime);

        updateSecondaryNeedle();
        updateHintText(progressSeekBar.getProgress(), progressSeekBar.getSecondaryProgress());
    }

    /**
     * Same mapping as updateTimeNeedle, applied to the bar's current secondary progress.
     */
    private void updateSecondaryNeedle() {
        int paddingLeft = progressSeekBar.getPaddingLeft();
        int maxWidth = progressSeekBar.getProgressDrawable().getBounds().width();
        float progressPercentage = progressSeekBar.getSecondaryProgress() * 1f / progressSeekBar.getMax();
        float needleX = progressPercentage * maxWidth;
        timeNeedleView.setTranslationX(paddingLeft - timeNeedleView.getWidth() / 2 + needleX);
        progressTimeText.setTranslationX(paddingLeft - timeNeedleView.getWidth() / 2 + needleX);
        int seconds = progressSeekBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(seconds + "s");
    }

    private RecordProgressBar getRecordProgressBar() {
        // Looked up by name from the record component manager. Every caller checks the result for
        // null.
        return (RecordProgressBar) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    private void initMusicData() {
        // Without music info neither the duration nor the beat config is loaded, so no waveform is
        // drawn.
        if (recordModel.musicInfo == null) {
            return;
        }

        musicDurationMs = AxisService.Companion.getService(IMusicStoreCore.class).getDuration(recordModel.musicInfo.musicPath);
        MusicItem musicInfo = recordModel.musicInfo;
        // An error is only logged, and the waveform is then not drawn.
        beatConfigDisposable = MusicDataRepository.getInstance()
                .getMusicBeatConfig(
                        musicInfo.id,
                        musicInfo.beatConfigPath
                )
                .subscribe(this::onBeatConfigLoaded,
                        CountDownComponent::onBeatConfigError);
    }

    private static void doNothing() {
    }

    private void updateExpressionState() {
        // A music-magic expression locks the bar: progress 0, secondary at mCaptureMaxTime, needle
        // hidden, thumb and bar disabled and dimmed. The other branch re-enables everything but
        // leaves the progress values as they are.
        if (isMusicMagicExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
            hintText.setText("有声表情不支持自动暂停");
            progressSeekBar.setEnabled(false);
            progressSeekBar.setClickable(false);
            progressSeekBar.setProgress(0);
            progressSeekBar.setSecondaryProgress(recordModel.mCaptureMaxTime);
            timeNeedleView.setVisibility(View.INVISIBLE);
            thumbView.setEnabled(false);
            thumbView.setClickable(false);
            progressSeekBar.setAlpha(0.4f);
            autoPauseTimeText.setTextColor(Color.parseColor("#80FFFFFF"));
        } else {
            hintText.setText("拖动指针设置自动暂停");
            progressSeekBar.setEnabled(true);
            progressSeekBar.setClickable(true);
            timeNeedleView.setVisibility(View.VISIBLE);
            thumbView.setEnabled(true);
            thumbView.setClickable(true);
            progressSeekBar.setAlpha(1f);
            autoPauseTimeText.setTextColor(Color.parseColor("#fff222"));
        }
    }

    private void bindListeners() {
        // Fires for changes made in code as well as by the user. Every setProgress therefore
        // re-clamps, moves the thumb and cancels a running needle animation.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                syncSecondaryProgress();
                updateHintText(seekBar.getProgress(), seekBar.getSecondaryProgress());

                if (needleAnimator != null) {
                    needleAnimator.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncSecondaryProgress();
                MLog.info("CountDownComponent", "onStartTrackingTouch");
                pausePlay();

                updateHintText(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                syncSecondaryProgress();

                // Same 4-second preview rule as onThumbTouch, but the needle moves only when music
                // is set and no music-magic expression is active.
                int sliderDuration = 4000;
                int moveToStartTime = seekBar.getProgress() - sliderDuration;
                if (moveToStartTime < seekBar.getSecondaryProgress()) {
                    moveToStartTime = seekBar.getSecondaryProgress();
                    sliderDuration = seekBar.getProgress() - seekBar.getSecondaryProgress();
                }
                MLog.info("CountDownComponent", "onStopTrackingTouch moveTimeNeedleByProgress");

                boolean isMusicMagicExpression = isMusicMagicExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                if (!isMusicMagicExpression && !StringUtils.isEmpty(recordModel.mMusicPath)) {
                    moveTimeNeedle(moveToStartTime, seekBar.getProgress(), sliderDuration);
                }
                if (getRecordProgressBar() != null) {
                    if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                        getRecordProgressBar().updateCountDownPoint(60000.0F);
                        getRecordProgressBar().setCountDownVisibility(View.INVISIBLE);
                    } else {
                        getRecordProgressBar().updateCountDownPoint(progressSeekBar.getProgress());
                    }
                }

                startMusicPlay(moveToStartTime);
            }
        });

        /**
         * 延时录制
         */
        delayGroup.setOnCheckedChangeListener((radioGroup, i) -> onDelayChanged(radioGroup, i));

        /**
         * 拍摄行为
         */
        if ((recordModel.mCaptureDuration > 0 ||
                recordModel.mBreakPoints > 0 ||
                !recordModel.captureMaxTimeEnable)) {
            // Switching length is locked once anything is captured, break points exist or
            // captureMaxTimeEnable is false; the touch handlers then intercept the buttons. Only
            // in the other case does the group listener apply a new length.
            twentySecondButton.setOnTouchListener((view, motionEvent)
                    -> onTwentyButtonTouch(view, motionEvent));

            fiftySecondButton.setOnTouchListener((view, motionEvent)
                    -> onFiftyButtonTouch(view, motionEvent));

        } else {
            /**
             * 录制时间
             */
            recordTimeGroup.setOnCheckedChangeListener((radioGroup, i)
                    -> onTimeChanged(radioGroup, i));

        }
    }

    /**
     * Order matters. Listeners are bound before the radio checks so those checks run the handlers.
     * refreshProgress is posted so it runs after layout, when the drawable bounds and view widths
     * used for translation are known.
     */
    private void initViews(View view) {
        hintText = view.findViewById(R.id.text_hint);

        progressSeekBar = view.findViewById(R.id.sbRecordProgress);
        delayGroup = view.findViewById(R.id.rgDelayInterval);
        timeNeedleView = view.findViewById(R.id.ivTimeNeedle);
        thumbView = view.findViewById(R.id.ivThumb);
        bindThumbTouch();

        autoPauseTimeText = view.findViewById(R.id.auto_pause_time);
        progressTimeText = view.findViewById(R.id.progress_time);

        progressSeekBar.setMax(recordModel.mCaptureMaxTime);
        // Seeded with the mode value; refreshProgressState later replaces it with the captured
        // length.
        progressSeekBar.setSecondaryProgress(recordModel.mCaptureMaxTimeMode);

        recordTimeGroup = view.findViewById(R.id.record_total_time);
        twentySecondButton = view.findViewById(R.id.record_time_twenty);
        fiftySecondButton = view.findViewById(R.id.record_time_fifty);


        syncSecondaryProgress();
        updateExpressionState();

        bindListeners();

        progressSeekBar.post(() -> refreshProgress());

        checkDelayButton(recordModel.mCaptureReadyMode);

        checkTimeButton();

        // Runs last, so the waveform can only appear once the beat config arrives.
        initMusicData();
    }

    private void refreshProgress() {
        refreshProgressState();
        // Re-applies the locked state, because the refresh just overwrote progress with
        // mCountDownTime.
        if (isMusicMagicExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
            updateExpressionState();
        }
    }

    public void pausePlay() {
        MLog.info("CountDownComponent", "pausePlay");
        musicPlayer.setPlaying(false);
    }

    public void startMusicPlay(int position) {
        boolean isMusicMagicExpression = isMusicMagicExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (!isMusicMagicExpression) {
            final String musicPath = recordModel.mMusicPath;

            if (musicPlayer != null && !StringUtils.isEmpty(musicPath)) {
                musicPlayer.setPlaying(true);
                // Player position is the music start offset plus the bar position: start 5000 and
                // position 6000 seek to 11000.
                int time = recordModel.mMusicStartTime + position;
                musicPlayer.seekPosition(time)
                        .setPlaying(true);
            }
        } else {
            MLog.info("CountDownComponent", "[startPlay] isExpressionVoice = true");
        }
    }

    public void updateHintText(int progress, int secondaryProgress) {
        // Nothing moves while progress is below secondary progress; callers run
        // syncSecondaryProgress first to lift it.
        if (progress < secondaryProgress) {
            return;
        }
        int left = progressSeekBar.getPaddingLeft();
        float percent = progress * 1f / progressSeekBar.getMax();
        float percentX = percent * progressSeekBar.getProgressDrawable().getBounds().width();
        thumbView.setTranslationX(left - thumbView.getWidth() / 2 + percentX);
        autoPauseTimeText.setTranslationX(left - thumbView.getWidth() / 2 + percentX);


        float progressSecond = (float) (progressSeekBar.getProgress() / 1000.0);

        // Compares whole seconds after integer division. 6900 against 6000 gives 6 − 6 = 0, so the
        // label is cleared and the default hint shown even though the two differ by 900ms.
        if (Math.abs((progressSeekBar.getProgress() / 1000 - progressSeekBar.getSecondaryProgress() / 1000)) < 1) {
            autoPauseTimeText.setText("");
            if (!isMusicMagicExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
                hintText.setText("拖动指针设置自动暂停");
            }
        } else {
            autoPauseTimeText.setText(formatSeconds(progressSecond) + "s");
            if (!isMusicMagicExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) {
                hintText.setText("将在第" + formatSeconds(progressSecond) + "s自动暂停拍摄");
            }
        }
    }

    public String formatSeconds(float f) {
        // Locale.ENGLISH keeps a dot as the decimal separator, with one decimal: 6.94f gives
        // "6.9".
        return String.format(Locale.ENGLISH, "%.1f", f).toString();
    }


    private void bindThumbTouch() {
        thumbView.setOnTouchListener((view, motionEvent)
                -> onThumbTouch(view, motionEvent));
    }
    /**
     * Receives the delay in seconds each time the delay choice changes.
     */
    public interface ICountDownCallBack {

        void onDelayMode(int delayMode);

    }

}
