/*
 * Builds and drives the record-settings bubble. On construction it finds the child views inside
 * the given content view, copies the current RecordModel values into the radio groups and seek
 * bar, and only then binds listeners, so restoring state does not fire callbacks. User choices for
 * delay, beauty, shadow and maximum duration go to IRecordNewSettingCallBack, and delay and beauty
 * choices also go to statistics. The seek bar holds two values in milliseconds: the secondary
 * progress is the length already recorded, and the primary progress is the auto-stop point, which
 * is kept at or after it. A needle marks the recorded length and a draggable thumb marks the
 * auto-stop point; both are placed by translating views over the bar's drawable.
 */
package com.vi.minivideo.main.camera.record.setting;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.data.http.repository.IsodaConfigRepository;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Locale;

/**
 * Bubble popup menu with the record settings.
 */
public class RecordNewSettingMenu extends BubblePopupWindow {

    private static final String TAG = "RecordNewSettingMenu";
    /**
     * Static, so one flag applies to every menu instance. While it is true, both duration buttons
     * swallow touches and show a toast instead of switching.
     */
    public static boolean stickerGameActive;
    private View rootView;
    private RadioGroup delayGroup;
    private RadioGroup beautyGroup;
    private RadioGroup shadowGroup;
    /**
     * Last delay in seconds (0, 3 or 6) chosen in the delay group and passed to onDelayMode.
     */
    private int delaySeconds;
    /**
     * Set once checkCountdownProgress has restored the countdown point, so later refreshes of this
     * menu skip that step.
     */
    private boolean countdownReached;
    private RadioGroup maxTimeGroup;
    private RadioButton time15Button;
    private RadioButton time60Button;
    private View timeModeView;
    private View dividerView;
    private LinearLayout settingContainer;
    private ImageView settingButton;
    private TextView hintText;
    private SeekBar progressBar;
    private ImageView timeNeedle;
    private ImageView thumb;
    private TextView autoPauseTimeText;
    private TextView progressTimeText;
    private RecordModel recordModel;
    private TextView maxTimeText;
    private IRecordNewSettingCallBack callBack;

    /**
     * The view passed in is both the popup content given to the superclass and the root in which
     * initViews finds every child. Taps outside the popup do not close it.
     */
    public RecordNewSettingMenu(View anchorView, BubbleStyle style, RecordModel model, IRecordNewSettingCallBack callBack) {
        super(anchorView, style);
        this.rootView = anchorView;
        this.recordModel = model;
        this.callBack = callBack;
        setCancelOnTouchOutside(false);
        initViews(anchorView);
    }

    private void bindListeners() {
        delayGroup.setOnCheckedChangeListener((radioGroup, id) -> onDelayGroupChecked(radioGroup, id));
        beautyGroup.setOnCheckedChangeListener((radioGroup, id) -> onBeautyGroupChecked(radioGroup, id));
        shadowGroup.setOnCheckedChangeListener((radioGroup, id) -> onShadowGroupChecked(radioGroup, id));
        maxTimeGroup.setOnCheckedChangeListener((radioGroup, id) -> onMaxTimeGroupChecked(radioGroup, id));

        time15Button.setOnTouchListener((view, event) -> onTime15Touch(view, event));
        time60Button.setOnTouchListener((view, event) -> onTime60Touch(view, event));

        // Every seek bar event first pulls the auto-stop point up to the recorded length, then
        // moves the thumb and hint to match.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                syncProgressBounds();
                updateThumbAndHint(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                syncProgressBounds();
                MLog.info(TAG, "onStartTrackingTouch");
                updateThumbAndHint(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                syncProgressBounds();
                int progress = seekBar.getProgress();
                int seconds = seekBar.getSecondaryProgress();
                if (progress - 4000 < seconds) {
                    seekBar.getSecondaryProgress();
                    seekBar.getProgress();
                    seekBar.getSecondaryProgress();
                }
                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                // Reports the final auto-stop point in milliseconds. Unlike the thumb's ACTION_UP
                // path, this does not check that the popup is showing.
                if (RecordNewSettingMenu.this.callBack != null) {
                    RecordNewSettingMenu.this.callBack.onAutoStopRecordingTime(RecordNewSettingMenu.this.progressBar.getProgress());
                }
            }
        });

        // Replaces the delay listener set above, because setOnCheckedChangeListener keeps only one
        // listener. Both listeners forward to onDelayModeChanged.
        delayGroup.setOnCheckedChangeListener((radioGroup, id) -> onDelayGroupCheckedSecond(radioGroup, id));
    }

    private void initViews(View root) {
        delayGroup = root.findViewById(R.id.rgDelayInterval);
        beautyGroup = root.findViewById(R.id.rgBeautyInterval);
        shadowGroup = root.findViewById(R.id.rgShadowInterval);
        maxTimeGroup = root.findViewById(R.id.rgRecordMaxTimeInternal);
        time15Button = root.findViewById(R.id.record_time_mode_15);
        time60Button = root.findViewById(R.id.record_time_mode_60);
        timeModeView = root.findViewById(R.id.record_time_mode);
        dividerView = root.findViewById(R.id.line3);
        settingContainer = root.findViewById(R.id.setting_container);
        settingButton = root.findViewById(R.id.setting);
        hintText = root.findViewById(R.id.text_hint);
        progressBar = root.findViewById(R.id.sbRecordProgress);
        delayGroup = root.findViewById(R.id.rgDelayInterval);
        timeNeedle = root.findViewById(R.id.ivTimeNeedle);
        thumb = root.findViewById(R.id.ivThumb);
        autoPauseTimeText = root.findViewById(R.id.auto_pause_time);
        progressTimeText = root.findViewById(R.id.progress_time);
        maxTimeText = root.findViewById(R.id.max_time);

        // Initial range in milliseconds. refreshProgress later replaces it with
        // mCaptureMaxTimeMode when that value is positive.
        progressBar.setMax(recordModel.mCaptureMaxTime);

        // Styles the bubble with a translucent black fill, and converts the corner radius and
        // arrow size from dp to pixels for the content's display.
        BubbleRelativeLayout bubbleLayout = root.findViewById(R.id.setting_menu_bubble_view);
        bubbleLayout.setFillColor(Color.parseColor("#C2000000"));
        bubbleLayout.setCornerRadius(DimenUtils.dpToPx(7f, getContentView().getContext()));
        bubbleLayout.setArrowWidth(DimenUtils.dpToPx(21f, getContentView().getContext()));
        bubbleLayout.setArrowHeight(DimenUtils.dpToPx(11f, getContentView().getContext()));

        // Model values are copied into the controls before bindListeners runs, so these checks
        // reach neither the callback nor statistics.
        syncDelayRadio(recordModel.mCaptureReadyMode);
        syncBeautyRadio(recordModel.mBeautyIntensity, recordModel.mThinFace, recordModel.mBigEye);
        syncShadowRadio(recordModel.isShadow);
        showMaxTimeOptions(recordModel.mCaptureMaxTimeMode);

        bindListeners();
        bindThumbTouch();

        syncProgressBounds();
        progressBar.setEnabled(true);
        progressBar.setClickable(true);
        timeNeedle.setVisibility(View.VISIBLE);
        thumb.setEnabled(true);
        thumb.setClickable(true);
        progressBar.setAlpha(1f);
        // Needle and thumb positions depend on drawable bounds and view widths, which stay zero
        // until layout. Posting moves the first refresh past construction.
        progressBar.post(() -> refreshProgressDeferred());
        // Listeners are bound by now. RadioGroup.check returns without notifying when the id is
        // already checked, so repeating the same mode normally fires nothing.
        syncDelayRadio(recordModel.mCaptureReadyMode);
    }

    /**
     * Returning true consumes the touch, so the button cannot become checked while anything is
     * recorded or a sticker game is active. The toast appears only on ACTION_UP, once per tap.
     * Returning false lets normal radio behaviour proceed.
     */
    private boolean onTime15Touch(View view, MotionEvent event) {
        if (recordModel.mCaptureDuration > 0 || recordModel.mBreakPoints > 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String msg = BasicConfig.getInstance().getAppContext().getString(R.string.please_discard_the_recorded_video_before_switching_duration);
                ToastHelper.showToast(msg);
            }
            return true;
        }
        if (stickerGameActive) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String msg = BasicConfig.getInstance().getAppContext().getString(R.string.duration_can_not_be_customized_with_this_sticker_game);
                ToastHelper.showToast(msg);
            }
            return true;
        }
        return false;
    }

    /**
     * Same gate as onTime15Touch, applied to the 60-second button.
     */
    private boolean onTime60Touch(View view, MotionEvent event) {
        if (recordModel.mCaptureDuration > 0 || recordModel.mBreakPoints > 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String msg = BasicConfig.getInstance().getAppContext().getString(R.string.please_discard_the_recorded_video_before_switching_duration);
                ToastHelper.showToast(msg);
            }
            return true;
        }
        if (stickerGameActive) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String msg = BasicConfig.getInstance().getAppContext().getString(R.string.duration_can_not_be_customized_with_this_sticker_game);
                ToastHelper.showToast(msg);
            }
            return true;
        }
        return false;
    }

    /**
     * Dragging maps the finger's screen x, less a 32dp inset, onto the bar range. Example: with
     * max 15000 and a 600px bar, an x 300px past the inset gives 0.5 × 15000 = 7500. Returning
     * false keeps the thumb's own touch handling; initViews makes it clickable, so the gesture
     * keeps arriving.
     */
    private boolean onThumbTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float width = event.getRawX() - DisplayUtil.getInstance().dpToPx(32);
            float ratio = width / progressBar.getWidth();
            float newProgress = progressBar.getMax() * ratio;
            // The cast truncates. A value below the recorded length is pulled back up by
            // syncProgressBounds.
            progressBar.setProgress((int) newProgress);
            syncProgressBounds();
            updateThumbAndHint(progressBar.getProgress(), progressBar.getSecondaryProgress());
            MLog.info(TAG, "ivThumb onTouch ");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            syncProgressBounds();
            int progress = progressBar.getProgress();
            int seconds = progressBar.getSecondaryProgress();
            if (progress - 4000 < seconds) {
                progressBar.getSecondaryProgress();
                progressBar.getProgress();
                progressBar.getSecondaryProgress();
            }
            MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
            // Reported only while the popup is showing, so a release after dismissal does not
            // change the auto-stop time.
            if (callBack != null && isShowing()) {
                callBack.onAutoStopRecordingTime(progressBar.getProgress());
            }
        }
        return false;
    }

    /**
     * Places the needle and its label at the given fraction of the drawable width, centred on the
     * needle. The label text comes from the secondary progress in whole seconds, so 5999 ms reads
     * "5s".
     */
    private void updateProgressTime(int progress) {
        int padding = progressBar.getPaddingLeft();
        float ratio = (float) progress / progressBar.getMax();
        int width = progressBar.getProgressDrawable().getBounds().width();
        float offset = width * ratio;

        timeNeedle.setTranslationX(padding - timeNeedle.getWidth() / 2 + offset);
        progressTimeText.setTranslationX(padding - timeNeedle.getWidth() / 2 + offset);

        int seconds = progressBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(seconds + "s");
    }

    /**
     * Runs at most once per menu, and only when a countdown point is stored, the recorded length
     * is below it, and the length equals mTempCaptureDuration. Example: mCountDownProgress 10000,
     * mTempCaptureDuration 4000 and current 4000 move the thumb to 10000, then clear both model
     * fields.
     */
    private void checkCountdownProgress(int progress) {
        if (countdownReached) return;
        if (recordModel.mCountDownProgress == 0) return;
        if (progress >= recordModel.mCountDownProgress) return;
        if (progress != recordModel.mTempCaptureDuration) return;

        countdownReached = true;
        progressBar.setProgress(recordModel.mCountDownProgress);
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    /**
     * Beauty shows as on when any of the three strengths is positive. When all are zero or
     * negative, it shows as off.
     */
    private void syncBeautyRadio(float intensity, float thinFace, float bigEye) {
        if (intensity > 0.0f || thinFace > 0.0f || bigEye > 0.0f) {
            beautyGroup.check(R.id.rbBeautyOn);
        } else {
            beautyGroup.check(R.id.rbBeautyOff);
        }
    }

    /**
     * Any id other than the off button counts as on. Statistics receive "1" or "0" before the
     * callback runs.
     */
    private void onBeautyChanged(int checkedId) {
        boolean enabled;
        if (checkedId == R.id.rbBeautyOff) {
            enabled = false;
            CameraStatistics.reportBeautySwitch("0");
        } else {
            enabled = true;
            CameraStatistics.reportBeautySwitch("1");
        }
        if (callBack != null) {
            callBack.onBeautyFace(enabled);
        }
    }

    /**
     * Statistics get code "2" for six seconds, "1" for three and "0" otherwise. Any unknown id
     * falls back to no delay.
     */
    private void onDelayModeChanged(int checkedId) {
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            CameraStatistics.reportDelaySelect("2");
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            CameraStatistics.reportDelaySelect("1");
        } else {
            delaySeconds = 0;
            CameraStatistics.reportDelaySelect("0");
        }
        if (callBack != null) {
            callBack.onDelayMode(delaySeconds);
        }
    }

    /**
     * Inverse of onDelayModeChanged: any mode other than 6 or 3 selects the zero-second button.
     */
    private void syncDelayRadio(int mode) {
        if (mode == 6) {
            delayGroup.check(R.id.rbDelaySixSecond);
        } else if (mode == 3) {
            delayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * Always makes the duration controls visible. Only 15000 or 60000 checks a button and sets the
     * maximum label; any other mode leaves both as they were.
     */
    private void showMaxTimeOptions(int mode) {
        long highUid = CommonPref.instance().getLong(
                IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID());
        boolean canExtend = CommonPref.instance().getBoolean(
                IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);
        maxTimeGroup.setVisibility(View.VISIBLE);
        time15Button.setVisibility(View.VISIBLE);
        this.time60Button.setVisibility(View.VISIBLE);
        timeModeView.setVisibility(View.VISIBLE);
        if (mode == 15000) {
            time15Button.setChecked(true);
            maxTimeText.setText("15s");
        } else if (mode == 60000) {
            this.time60Button.setChecked(true);
            maxTimeText.setText("60s");
        }
    }

    /**
     * Writes the new mode to the model before refreshProgress, which reads it to reset the bar
     * maximum. An unknown id leaves the mode unchanged but still refreshes and reports it.
     */
    private void onMaxTimeChanged(int id) {
        if (id == R.id.record_time_mode_15) {
            recordModel.mCaptureMaxTimeMode = 15000;
            maxTimeText.setText("15s");
        } else if (id == R.id.record_time_mode_60) {
            recordModel.mCaptureMaxTimeMode = 60000;
            maxTimeText.setText("60s");
        }
        refreshProgress();
        if (callBack != null) {
            callBack.onRecordMaxTimeMode(recordModel.mCaptureMaxTimeMode);
        }
    }

    /**
     * Shadow counts as on only for the rbShadowOn id; any other id reports off.
     */
    private void onShadowChanged(int id) {
        if (callBack != null) {
            callBack.onShadow(id == R.id.rbShadowOn);
        }
    }

    private void syncShadowRadio(boolean shadow) {
        if (shadow) {
            shadowGroup.check(R.id.rbShadowOn);
        } else {
            shadowGroup.check(R.id.rbShadowOff);
        }
    }

    /**
     * Keeps the auto-stop point at or after the recorded length. For example, with 5000 recorded,
     * a drag to 3000 snaps progress back to 5000. The needle is then moved to the recorded length.
     */
    private void syncProgressBounds() {
        if (progressBar.getProgress() < progressBar.getSecondaryProgress()) {
            progressBar.setProgress(progressBar.getSecondaryProgress());
        }
        updateProgressTime(progressBar.getSecondaryProgress());
    }

    /**
     * Rebuilds the bar from the model. The maximum is set first so the recorded length is clamped
     * to the new range: with max 15000 and 20000 recorded, the secondary progress becomes 15000.
     */
    private void refreshProgress() {
        int maxMode = recordModel.mCaptureMaxTimeMode;
        if (maxMode > 0) {
            progressBar.setMax(maxMode);
        }
        int current = (int) recordModel.mCaptureDuration;
        int max = progressBar.getMax();
        if (current > max) {
            current = max;
        }
        int total = (int) recordModel.mCountDownTime;
        // Primary progress comes from the model's countdown time and may sit below the recorded
        // length here. In that case updateThumbAndHint leaves the thumb where it is.
        progressBar.setProgress(total);
        progressBar.setSecondaryProgress(current);
        checkCountdownProgress(current);
        updateTimeNeedlePosition();
        updateThumbAndHint(progressBar.getProgress(), progressBar.getSecondaryProgress());
    }

    /**
     * Same placement as updateProgressTime, but it always uses the secondary progress for both
     * position and label.
     */
    private void updateTimeNeedlePosition() {
        int padding = progressBar.getPaddingLeft();
        int width = progressBar.getProgressDrawable().getBounds().width();
        int seconds = progressBar.getSecondaryProgress();
        float ratio = (float) seconds / progressBar.getMax();
        float offset = ratio * width;

        timeNeedle.setTranslationX(padding - timeNeedle.getWidth() / 2 + offset);
        progressTimeText.setTranslationX(padding - timeNeedle.getWidth() / 2 + offset);

        int secs = progressBar.getSecondaryProgress() / 1000;
        progressTimeText.setText(secs + "s");
    }

    public void resetState() {
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator: 7.5f gives "7.5".
     */
    public String formatSeconds(float seconds) {
        return String.format(Locale.ENGLISH, "%.1f", seconds).toString();
    }

    /**
     * Does nothing when the auto-stop point lies before the recorded length. Otherwise it centres
     * the thumb and its label at progress / max of the drawable width; for example, 7500 of 15000
     * on a 600px drawable lands 300px past the left padding. The point is then written in seconds
     * to both the label and the hint.
     */
    public void updateThumbAndHint(int progress, int seconds) {
        if (progress < seconds) return;

        int padding = progressBar.getPaddingLeft();
        float ratio = (float) progress / progressBar.getMax();
        int width = progressBar.getProgressDrawable().getBounds().width();
        float offset = ratio * width;

        float pos = padding - thumb.getWidth() / 2 + offset;
        thumb.setTranslationX(pos);
        autoPauseTimeText.setTranslationX(pos);

        // Reads the bar's progress again rather than the argument. Every caller passes the bar's
        // own progress, so the two agree.
        float secondsFloat = (float) (progressBar.getProgress() / 1000.0);
        autoPauseTimeText.setText(formatSeconds(secondsFloat) + "s");

        hintText.setText(String.format(Locale.ENGLISH,
                getContentView().getResources().getString(R.string.camera_updateTime),
                secondsFloat));
    }

    @Override
    public void showArrowTo(View view, BubbleStyle.ArrowDirection direction, int offset) {
        super.showArrowTo(view, direction, offset);
    }

    private void bindThumbTouch() {
        thumb.setOnTouchListener((view, event) -> onThumbTouch(view, event));
    }

    private void onDelayGroupChecked(RadioGroup group, int id) {
        onDelayModeChanged(id);
    }

    private void onBeautyGroupChecked(RadioGroup group, int id) {
        onBeautyChanged(id);
    }

    private void onShadowGroupChecked(RadioGroup group, int id) {
        onShadowChanged(id);
    }

    private void onMaxTimeGroupChecked(RadioGroup group, int id) {
        onMaxTimeChanged(id);
    }

    private void onDelayGroupCheckedSecond(RadioGroup group, int id) {
        onDelayModeChanged(id);
    }

    private void refreshProgressDeferred() {
        refreshProgress();
    }

    // ---------- коллбек ----------

    public interface IRecordNewSettingCallBack {

        /**
         * Auto-stop point in milliseconds, which is the bar's primary progress.
         */
        void onAutoStopRecordingTime(int timeMs);

        void onBeautyFace(boolean enabled);

        /**
         * Delay in seconds: 0, 3 or 6.
         */
        void onDelayMode(int delaySeconds);

        /**
         * 15000 or 60000, or the unchanged mode when an unknown id was checked.
         */
        void onRecordMaxTimeMode(int maxTimeMs);

        void onShadow(boolean enabled);
    }
}
