/*
 * Drives the recording progress bar from a counted clock rather than wall time. startAutoProgress
 * posts autoProgressRunnable on a main-looper Handler, and while isRecording is true it advances
 * model.millSecond, derives model.mCaptureDuration, moves the ProgressBar and runs updateRunnable
 * about every 100 ms of counted time. updateRunnable enforces the 2 s minimum, the countdown pause
 * and the maximum length, and refreshes the time text. Break points are 1dp white views in
 * pointLayout, placed at width × time / max, with their times kept on model.mBreakPointTimes. All
 * counters live in the shared RecordModel, and setView must run first because it binds every view
 * the other methods use.
 */
package com.vi.minivideo.main.camera.record.component.progressbar;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vi.basesdk.util.DimenUtils;
import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.vi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.yy.mobile.util.log.MLog;

import app.axis.AxisService;
import preview.RecordPreviewComponent;

import java.util.Locale;

/**
 * 进度条组件
 * 1. 根据录制时间更新进度条
 * 2. 倒计时剩余时间处理
 *
 */

public class RecordProgressBar extends RecordComponent {

    private static final String TAG = "RecordProgressBar";

    public View countdownPoint;
    public RelativeLayout pointLayout;
    public View leastPointView;
    public ProgressBar progressBar;
    public TextView recordTimeTv;   // 显示完成录制小视频的总时长

    /**
     * Measured width of rl_progress, cached only once it is positive; before layout the measured
     * width is 0, so it is read again on each call until it is set.
     */
    private int progressBarWidth = 0;
    /**
     * Bound to the main looper so both runnables touch views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 刷新时间
     */
    private Runnable updateRunnable = new Runnable() {

        // Never posted by itself; autoProgressRunnable calls it directly. The three checks are
        // independent, so a tick that triggers the countdown pause still reaches the max-time
        // check. Example with max 15000 and countdown 10000 at duration 10020: recording pauses,
        // and the text shows "10.0s".
        @Override
        public void run() {
            // 录制时长超过2s
            if (model.mCaptureDuration >= 2 * 1000) {
                showFinishButton();
                leastPointView.setVisibility(View.INVISIBLE);
            }

            // 录制时长大于 倒计时分秒
            if (model.mCountDownTime < model.mCaptureMaxTime && model.mCaptureDuration >= model.mCountDownTime) {
                // Only active while mCountDownTime is below mCaptureMaxTime; the reset value of
                // 60000 keeps this branch off for the default 15000 ms maximum.
                RecordProcessComponent processComponent = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
                processComponent.pauseCaptureVideo();
                isRecording = false;
                handler.removeCallbacks(autoProgressRunnable);
                hideCountDownPoint();
            }

            // 已达到最大录制时间 则结束录制
            if (model.mCaptureDuration >= model.mCaptureMaxTime) {
                RecordProcessComponent processComponent = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
                processComponent.finishRecord();
                componentManager.onRecordFinish();
                isRecording = false;
                // autoProgressRunnable still reposts itself after this call returns, so it is the
                // cleared isRecording flag that ends the loop on the next tick.
                handler.removeCallbacks(autoProgressRunnable);
            } else {
                // 每隔一段时间刷新 显示的录制时间，例如: 2.4s
                MLog.debug(TAG, "mRecordingTimeTV setText : " + model.mCaptureDuration / 1000f + "s");
                // Locale.ENGLISH keeps a dot as the decimal mark; 2400 ms becomes "2.4s".
                recordTimeTv.setText(String.format(Locale.ENGLISH, "%.1fs", model.mCaptureDuration / 1000f));
            }
        }
    };


    /**
     * Counted milliseconds added per tick and the real delay between ticks; startAutoProgress
     * replaces both according to the speed mode.
     */
    private long autoStepMs = 30;
    private long autoRenderDelayMs = 30;

    /**
     * Gates the tick loop; set in startAutoProgress and cleared on pause, finish, pre-stop and
     * destroy.
     */
    private boolean isRecording = false;
    /**
     * 自动刷新时间
     */
    private Runnable autoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is what ends the loop.
            if (!isRecording) {
                return;
            }
            // millSecond counts time for the current segment only; startAutoProgress resets it to
            // 0.
            model.millSecond += autoStepMs;
            // After a break point, total duration is the saved segment end plus the new segment
            // time, e.g. mLastTime 3000 + millSecond 540 = 3540. Otherwise it is the segment time
            // alone.
            if (model.mCaptureDuration > 0 && model.mBreakPoints > 1) {
                model.mCaptureDuration = model.mLastTime + model.millSecond;
            } else {
                model.mCaptureDuration = model.millSecond;
            }

            // 更新进度条
            if (progressBar != null) {
                // Progress is in milliseconds, because the bar's max is set to mCaptureMaxTime.
                int progress = (int) model.mCaptureDuration;
                int currentProgress = progressBar.getProgress();

                // The bar only moves forward, so a smaller value from a recount never pulls it
                // back.
                if (progress > currentProgress) {
                    progressBar.setProgress(progress);
                }

                MLog.debug(TAG, "progress:" + progress + "/" + currentProgress + "/"
                        + progressBar.getMax() + " duration:" + model.mCaptureDuration);
            }

            // Throttles updateRunnable by counted time. With a 27 ms step, the ticks land at 27,
            // 54, 81 and 108, so it runs at 108 and next at 216.
            if (model.millSecond - model.mLastNoticeTime >= 100L) {
                // 超过100ms后，更新录制时间
                model.mLastNoticeTime = model.millSecond;
                updateRunnable.run();
            }

            // Reposts with the render delay, which together with autoStepMs sets how fast counted
            // time runs relative to real time.
            handler.postDelayed(this, autoRenderDelayMs);
        }
    };

    /**
     * 显示确认(完成)按钮
     */
    private void showFinishButton() {
        if (model.mFinishBtn != null) {
            model.mFinishBtn.setEnabled(true);
            model.mFinishBtn.setClickable(true);
            // When mCaptureButtonStatus is 1 the button is only enabled; for any other value it is
            // also shown with the finish drawable.
            if (model.mCaptureButtonStatus != 1) {
                model.mFinishBtn.setVisibility(View.VISIBLE);

                Resources resources = activity.getResources();
                model.mFinishBtn.setImageDrawable(resources.getDrawable(R.drawable.record_finish));
            }
        }
    }

    private int getProgressBarWidth() {
        if (progressBarWidth <= 0) {
            progressBarWidth = view.findViewById(R.id.rl_progress).getMeasuredWidth();
        }

        return progressBarWidth;
    }

    /**
     * Resets the break-point stack to the single base entry 0, which onRestore skips by starting
     * at index 1, and tells ISmallVideoCore there are no break points.
     */
    private void initProgressBar() {
        MLog.info(TAG, "initProgressBar");
        // Runs before mCaptureDuration is zeroed below, so a positive leftover duration makes it
        // skip resetting the bar.
        setProgressAndLeastPoint();
        model.mBreakPoints = 0;
        model.mBreakPointTimes.clear();
        model.mBreakPointTimes.push(0);
        model.mDeleteSelected = false;
        model.mCaptureDuration = 0;

        // 最近一次刷新录制时间
        model.mLastNoticeTime = 0;
        // 上一次录制时间
        model.mLastTime = 0;

        model.mAudioLastTime = 0;
        model.mAudioBreakPointTimes.clear();
        AxisService.factory.getService(ISmallVideoCore.class).updateRecordBreakPoints(
                model.mBreakPoints);
    }

    /**
     * 重设倒计时分秒, 直接隐藏
     * 将分秒显示隐藏，倒计时重置成60s
     */
    public void resetCountDownPoint() {
        countdownPoint.setVisibility(View.INVISIBLE);
        // 60000 ms disables the countdown check in updateRunnable whenever the maximum is not
        // above it.
        model.mCountDownTime = 60 * 1000;
    }

    /**
     * 更新"至少"录制时间2s点
     * <p>
     * 该view(圆点)是需要显示出来的，整体浮在整个进度条上
     */
    public void resetLeastPoint() {
        // The 2 s dot's margin is width × 2000 / max, e.g. 1080 px and 15000 ms gives 144 px.
        // Integer division truncates the result.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int pointLayoutWidth = getProgressBarWidth();
        MLog.info(TAG, "resetLeastPoint ：getProgressBarWidth===" + pointLayoutWidth);
        // Falls back to 15000 ms so the division below never uses a zero or negative maximum.
        if (model.mCaptureMaxTimeMode <= 0) {
            model.mCaptureMaxTimeMode = 15000;
        }
        if (model.mCaptureMaxTime <= 0) {
            model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
        }

        // (至少录制时间 * 布局栏总宽度) / 最大时间，进度条左侧间距 = 占比 * 布局栏总宽度
        layoutParams.leftMargin = pointLayoutWidth * 2000 / model.mCaptureMaxTime;
        leastPointView.setLayoutParams(layoutParams);
        leastPointView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新带图片倒计时分秒的位置
     *
     * @param countdownProgress 剩余时间
     */
    public void updateCountDownPoint(float countdownProgress) {
        // countdownProgress is in the bar's millisecond units; values past the max pin the point
        // to the full width. The point's right edge sits at the countdown position: 1080 px, max
        // 15000 and countdown 10000 give 720, minus a 40 px point gives 680. A negative result
        // changes nothing.
        int maxProgress;
        int countDownPointWidth;
        int progressBarWidth = getProgressBarWidth();
        if (countdownProgress > progressBar.getMax()) {
            maxProgress = progressBarWidth;
            countDownPointWidth = countdownPoint.getWidth();
        } else {
            maxProgress = (int) (progressBarWidth * countdownProgress / progressBar.getMax());
            countDownPointWidth = countdownPoint.getWidth();
        }
        final int leftMargin = maxProgress - countDownPointWidth;
        if (leftMargin >= 0 && leftMargin <= progressBarWidth) {
            if (countdownPoint.getVisibility() != View.VISIBLE) {
                countdownPoint.setVisibility(View.VISIBLE);
            }

            // Applied later on the view's queue, and as translationX rather than a layout margin.
            countdownPoint.post(() -> {
                moveCountDownPoint(leftMargin);
            });

            // Stored only when the position is accepted, which arms the pause check in
            // updateRunnable.
            model.mCountDownTime = (long) countdownProgress;
        }
    }

    /**
     * 显示未录制的进度条和最小录制时间迪秒点
     */
    public void setProgressAndLeastPoint() {
        MLog.info(TAG, "setProgressAndLeastPoint ：mCapturingProgress.setProgress(0)");

        // An existing recording keeps its progress and dot as they are.
        if (model.mCaptureDuration > 0) return;

        progressBar.setMax(model.mCaptureMaxTime);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        resetLeastPoint();// 重新进行摆放
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        leastPointView = view.findViewById(R.id.least_point);
        pointLayout = view.findViewById(R.id.point_layout);
        countdownPoint = view.findViewById(R.id.countdown_point);
        progressBar = view.findViewById(R.id.progress_horizontal);
        recordTimeTv = view.findViewById(R.id.record_time_tv);

        // Must follow the lookups above, because initProgressBar positions the bar and the 2 s
        // dot.
        initProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing the flag alongside removeCallbacks covers a tick that is already running
            // and would otherwise repost.
            isRecording = false;
            handler.removeCallbacks(autoProgressRunnable);
            handler.removeCallbacks(updateRunnable);
        }
    }

    @Override
    public String getComponentName() {
        return "RecordProgressBar";
    }

    /**
     * 预停止录制
     */
    @Override
    public void onPreStopRecord() {
        super.onPreStopRecord();
        // Pre-stop hides the countdown point and halts the tick loop but keeps the counters, so a
        // later start continues from mLastTime.
        resetCountDownPoint();
        isRecording = false;
        handler.removeCallbacks(autoProgressRunnable);
    }

    /**
     * 重置拍摄界面
     */
    @Override
    public void onResetCaptureUI() {
        // Clears the bar and every marker view but leaves the model's break-point times untouched.
        if (progressBar != null) {
            MLog.info(TAG, "onResetCaptureUI ：mCapturingProgress.setProgress(0)");
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }

        if (pointLayout != null) {
            try {
                pointLayout.removeAllViews();
            } catch (Throwable e) {
                MLog.error(TAG, e.toString());
            }
        }
        recordTimeTv.setVisibility(View.INVISIBLE);
        leastPointView.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复进度条、断点及录制时间
     */
    @Override
    public void onRestore() {
        // Rebuilds the UI from saved model state: the max is set before the progress so the value
        // is not clamped by an old max, and the finish button is enabled only once 2000 ms are
        // reached. Markers are redrawn from the saved times.
        MLog.info(TAG, "RecordProgessBarOnRestore===" + model.mCaptureDuration);
        // 恢复断点
        AxisService.factory.getService(ISmallVideoCore.class).updateRecordBreakPoints(model.mBreakPoints);
        if (model.mBreakPoints > 0) {
            MusicEntryComponent musicEntryComponent = (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
            musicEntryComponent.setEntryVisibility(View.INVISIBLE);
            RecordPreviewComponent recordPreviewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
            recordPreviewComponent.onBreakPointsRestored();
            CameraStatistics.reportBreakPointsRestore();
        }

        // 更新界面上进度条最大值
        progressBar.setMax(model.mCaptureMaxTime);
        // 使用恢复的时间更新进度条
        progressBar.setProgress((int) model.mCaptureDuration);
        // 录制时长到达2s，最小停止录制点的位置
        resetLeastPoint();

        LocalVideoComponent localVideoComponent =
                (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
        localVideoComponent.hideEntry();

        model.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        model.mFinishBtn.setVisibility(View.VISIBLE);

        MaterialEntryComponent materialEntryComponent =
                (MaterialEntryComponent) componentManager.getComponent("MaterialEntryComponent");
        materialEntryComponent.hideEntry();

        RecordComponent recordComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        // The MV entry component may be missing or of another type, so it is checked before the
        // cast.
        if (recordComponent != null && recordComponent instanceof NewMaterialMvEntryComponent) {
            NewMaterialMvEntryComponent newMaterialMvEntryComponent = (NewMaterialMvEntryComponent) recordComponent;
            newMaterialMvEntryComponent.hideAllEntries();
        }

        // 需要判断最小录制时间
        if (model.mCaptureDuration >=
                2000L) {
            // At 2 s or more the finish button becomes usable and the 2 s dot is hidden; below
            // that the button stays disabled with the unselected drawable.
            model.mFinishBtn.setClickable(true);
            model.mFinishBtn.setEnabled(true);
            model.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            leastPointView.setVisibility(View.INVISIBLE);
        } else {
            model.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish_unselect));
            model.mFinishBtn.setEnabled(false);
        }

        // 恢复原有的 分段录制 时间点位置
        for (int i = 1; i < model.mBreakPointTimes.size(); i++) {
            // Starts at 1 to skip the base 0 pushed by initProgressBar.
            restoreBreakPoint(model.mBreakPointTimes.get(i));
        }

        recordTimeTv.setText(String.format(Locale.ENGLISH, "%.1fs", model.mCaptureDuration / 1000f));
    }

    /**
     * 在当前进度位置添加断点标记，并记录断点时间
     */
    public void addBreakPoint() {
        if (pointLayout == null) {
            return;
        }

        // Guards the division below; the fallback is mCaptureMaxTimeMode when mCaptureMaxTime is
        // not positive.
        if (progressBar.getMax() <= 0) {
            progressBar.setMax(model.mCaptureMaxTime > 0 ? model.mCaptureMaxTime : model.mCaptureMaxTimeMode);
        }

        // Marker position is width × progress / max, e.g. 1080 × 4500 / 15000 = 324 px.
        int leftMargin = getProgressBarWidth() * progressBar.getProgress() / progressBar.getMax();
        if (leftMargin >= 0 && leftMargin <= getProgressBarWidth()) {
            int width = (int) DimenUtils.dpToPx(1.0F, activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = leftMargin;
            View view = new View(activity);
            view.setBackgroundColor(Color.WHITE);
            pointLayout.addView(view, layoutParams);
            // Saving the segment end in mLastTime makes the next segment's duration continue from
            // here in autoProgressRunnable.
            model.mBreakPointTimes.push((int) model.mCaptureDuration);
            // 记录上次保存的录制时长点
            model.mLastTime = model.mCaptureDuration;

            // The audio stack receives the value held before this call, i.e. the previous break
            // time, and mAudioLastTime then moves to the current duration.
            model.mAudioBreakPointTimes.push((int) model.mAudioLastTime);
            model.mAudioLastTime = (int) model.mCaptureDuration;
        }
    }

    /**
     * 向进度条上添加一个完成录制时间
     *
     * @param breakPointTime 完成录制的时间点
     */
    public void restoreBreakPoint(int breakPointTime) {
        if (pointLayout == null) {
            return;
        }

        // Divides by the bar's max without addBreakPoint's fallback, which is why onRestore sets
        // the max before calling this.
        int leftMargin = getProgressBarWidth() * breakPointTime / progressBar.getMax();
        if (leftMargin >= 0 && leftMargin <= getProgressBarWidth()) {
            int width = (int) DimenUtils.dpToPx(1.0F, activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = leftMargin;
            View view = new View(activity);
            view.setBackgroundColor(Color.WHITE);
            pointLayout.addView(view, layoutParams);
            model.mLastTime = model.mCaptureDuration;
        }
    }

    /**
     * 开始刷新录制进度
     */
    public void startAutoProgress() {
        // Each speed mode pairs a counted step with a real tick delay; the 0.9 factor then shrinks
        // the step. Mode 2 counts 27 ms per 30 ms tick, mode 0 counts 54 ms per 15 ms and mode 4
        // counts 13 ms per 60 ms. Any other mode keeps the previous step and scales it by 0.9
        // again.
        isRecording = true;
        if (model.mSpeedMode == 0) {
            //极慢
            autoStepMs = 60L;
            autoRenderDelayMs = 15L;
        } else if (model.mSpeedMode == 1) {
            //慢
            autoStepMs = 60L;
            autoRenderDelayMs = 30L;
        } else if (model.mSpeedMode == 2) {
            //常规
            autoStepMs = 30L;
            autoRenderDelayMs = 30L;
        } else if (model.mSpeedMode == 3) {
            //快
            autoStepMs = 15L;
            autoRenderDelayMs = 30L;
        } else if (model.mSpeedMode == 4) {
            //极快
            autoStepMs = 15L;
            autoRenderDelayMs = 60L;
        }
        autoStepMs = (long) (autoStepMs * 0.9);
        // Only the segment counter restarts; the total duration is rebuilt from mLastTime in the
        // tick.
        model.millSecond = 0;
        MLog.debug(TAG, "startAutoProgress step :" + autoStepMs + " render:" + autoRenderDelayMs);
        handler.post(autoProgressRunnable);
    }

    /**
     * 进度条的最大值或位置变化时，调整进度条、最低点和断点位置
     */
    public void updateProgressLayout() {
        // The old max and secondary progress are read before the new max replaces them. Setting
        // the secondary progress to a different value first makes the second call take effect,
        // since ProgressBar ignores a value equal to its current one.
        int progressMax = progressBar.getMax();
        int mLastProgress = progressBar.getSecondaryProgress();
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setMax(model.mCaptureMaxTime);
        progressBar.setSecondaryProgress(mLastProgress + 1);
        progressBar.setSecondaryProgress(mLastProgress);
        //调整最低点
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int pointLayoutWidth = getProgressBarWidth();
        if (model.mCaptureMaxTimeMode <= 0) {
            model.mCaptureMaxTimeMode = 15000;
        }
        if (model.mCaptureMaxTime <= 0) {
            model.mCaptureMaxTime = model.mCaptureMaxTimeMode;
        }
        layoutParams.leftMargin = pointLayoutWidth * 2000 / model.mCaptureMaxTime;
        leastPointView.setLayoutParams(layoutParams);
        //调整断点
        int newProgressMax = progressBar.getMax();
        if (pointLayout != null && pointLayout.getChildCount() > 0) {
            for (int i = 0; i < pointLayout.getChildCount(); i++) {
                View view = pointLayout.getChildAt(i);
                layoutParams = (RelativeLayout.LayoutParams) pointLayout.getChildAt(i).getLayoutParams();
                // Rescales each marker by old max / new max; going from 15000 to 60000 moves a 324
                // px marker to 81 px.
                layoutParams.leftMargin = layoutParams.leftMargin * progressMax / newProgressMax;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 删除后刷新自己和绘制录制时间
     * @param isResetRecord 是否重置
     */
    public void refreshAfterDelete(boolean isResetRecord) {
        // Unless the whole recording is reset, only the newest marker is dropped; the text shows
        // whatever duration the model holds now.
        if (!isResetRecord) {
            if (pointLayout != null && pointLayout.getChildCount() > 0) {
                pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
            }
        }
        recordTimeTv.setText(String.format(Locale.ENGLISH, "%.1fs", model.mCaptureDuration / 1000f));
    }

    public void hideCountDownPoint() {
        MLog.info(TAG, "[hideCountDownPoint]");
        countdownPoint.setVisibility(View.INVISIBLE);
        model.mCountDownTime = 60 * 1000;
    }


    public void updateProgressFromSdk(float timeStamp) {
        MLog.debug(TAG, "sdk progress :" + timeStamp);
        // Converts seconds to milliseconds, e.g. 2.5 becomes 2500. Taking the maximum lets SDK
        // time move the counter forward but never back.
        model.millSecond = Math.max(model.millSecond, (long) (timeStamp * 1000));

        // Keeps millSecond minus mLastNoticeTime from going negative, so the 100 ms throttle still
        // fires.
        if (model.mLastNoticeTime > model.millSecond) {
            model.mLastNoticeTime = model.millSecond;
        }
    }

    private void moveCountDownPoint(int leftMargin) {
        countdownPoint.setTranslationX(leftMargin);
    }

    // 设置显示隐藏，辅助方法
    public void setCountDownVisibility(int visibility) {
        countdownPoint.setVisibility(visibility);
    }
    public void setLeastPointVisibility(int visibility) {
        leastPointView.setVisibility(visibility);
    }
    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
    public void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    /**
     * Only shows the time text; the tick loop starts separately through startAutoProgress.
     */
    @Override
    public void onRecordStart() {
        // 文字显示录制时间，例如: 2.4s
        recordTimeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStop() {
        // Hides the text only; stopping the tick loop is left to onPreStopRecord, finish and
        // destroy.
        recordTimeTv.setVisibility(View.INVISIBLE);
    }
}
