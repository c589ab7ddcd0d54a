/*
 * Shows a dialog that plays back the recording so far and lets the user choose how much of its end
 * to keep. The slider reports a kept length, which is stored as recordModel.mClipDuration, the
 * amount to cut. On finish, applyClipActions turns that cut into ClipAction objects, walking
 * segments back from the last, and prepares each. The record screen's progress bar, buttons and
 * break-point markers are then refreshed. Cancelling after changing the cut asks for confirmation,
 * then reverts every prepared action and resets the cut to zero. Playback state is shared through
 * two AtomicBoolean flags made in onViewCreated: one marks the player as prepared, the other makes
 * the next play restart from zero.
 */
package com.vi.minivideo.main.camera.record.clip;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoSize;
import com.vi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.vi.minivideo.main.camera.edit.MediaCallback;
import com.vi.minivideo.main.camera.record.component.RecordComponentManager;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.model.MagicAudio;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;

import event.ClipUpdatedEvent;
import app.shadow.ShadowComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.core.sly.Sly;

/**
 * 录制中的视频裁剪预览界面
 */
public class VideoPreviewInRecord extends DialogFragment {

    /**
     * Source of the progress-bar and shadow components that updateClipUi refreshes on the record
     * screen.
     */
    private RecordComponentManager componentManager;

    /**
     * Player child fragment created in onViewCreated. It is null before that, which togglePlayback
     * and the resume and stop callbacks check for.
     */
    private BaseVideoPreviewFragment previewFragment;

    private RecordModel recordModel;

    /**
     * Slider that reports both the seek position and the kept length.
     */
    private ClipVideoSeekbar clipSeekbar;

    /**
     * Extra audio clips read from the arguments and added to the player on every start of
     * playback.
     */
    private ArrayList<MagicAudio> audioList;

    /**
     * Model and components come through the constructor rather than arguments. onViewCreated skips
     * slider setup when recordModel is null.
     */
    public VideoPreviewInRecord(RecordModel recordModel, RecordComponentManager componentManager) {
        this.recordModel = recordModel;
        this.componentManager = componentManager;
    }

    /**
     * Does nothing until onPrepared has set prepared. Otherwise it pauses when playing, or
     * resumes. If the cut changed since the last play, needSeek first sends playback back to 0 and
     * is cleared.
     */
    private void togglePlayback(AtomicBoolean prepared, AtomicBoolean needSeek, View v) {
        if (previewFragment == null) {
            return;
        }
        if (!prepared.get()) {
            return;
        }
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        } else {
            if (needSeek.get()) {
                previewFragment.seekTo(0);
                needSeek.set(false);
            }
            previewFragment.resume();
        }
    }

    private void onSeekPtsChanged(AtomicBoolean needSeek, long pts) {
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        }
        // Clamped to the kept length: with 10000 captured and 3000 cut, a slider pts of 8000 seeks
        // to 7000. Clearing needSeek keeps the next play at this position instead of jumping to 0.
        pts = Math.min(pts, recordModel.mCaptureDuration - recordModel.mClipDuration);
        previewFragment.seekTo(pts);
        needSeek.set(false);
    }

    private void onClipDurationChanged(TextView tips, AtomicBoolean needSeek, long clipDuration) {
        // record it
        recordModel.mClipDuration = recordModel.mCaptureDuration - clipDuration;
        updateTipText(tips);
        needSeek.set(true);
    }

    /**
     * Widens the slider's hit rectangle to the right screen edge and lets the container forward
     * touches there to the slider. It runs from a post so getHitRect sees laid-out bounds.
     */
    private void expandSeekbarTouchArea(View container) {
        Rect rect = new Rect();
        clipSeekbar.getHitRect(rect);
        rect.right = DisplayUtil.getInstance().getScreenWidth();
        TouchDelegate delegate = new TouchDelegate(rect, clipSeekbar);
        container.setTouchDelegate(delegate);
    }

    /**
     * 上次裁剪的时长，取消时用到
     */
    long initialClipDuration = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is called, which makes DialogFragment
        // build its dialog. DisplayUtil is initialised after the super call, and later size
        // callbacks read screen sizes from it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        DisplayUtil.getInstance().init(getActivity());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Releasing the back key goes to the same discard check as the cancel button and is
        // consumed. Other keys fall through.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                showDiscardConfirm();
                return true;
            } else {
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewFragment != null) {
            // 继续播放
            previewFragment.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // DialogFragment hides its dialog during onStop, so show() is called again here while the
        // player is paused.
        if (getDialog() != null) {
            getDialog().show();
        }
        if (previewFragment != null) {
            // 暂停播放
            previewFragment.pause();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview_in_record, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        TextView cancelButton = rootView.findViewById(R.id.clip_cancel);
        cancelButton.setOnClickListener(v -> {
            showDiscardConfirm();
        });

        TextView finishButton = rootView.findViewById(R.id.clip_finish);
        finishButton.setOnClickListener(this::onFinishClick);

        // Posted so both buttons have laid-out bounds. A view holds one touch delegate, so a
        // TouchDelegateGroup carries both. Each hit rectangle grows by half its width on each side
        // and half its height above and below, clamped at 0 on the left and top. A 100x40 button
        // at (20,10) becomes left 0, right 170, top 0, bottom 70.
        rootView.post(() -> {
            TouchDelegateGroup group = new TouchDelegateGroup(rootView);
            Rect bounds = new Rect();

            cancelButton.getHitRect(bounds);
            int incrementH = bounds.width() / 2;
            int incrementV = bounds.height() / 2;
            bounds.left = Math.max(0, bounds.left - incrementH);
            bounds.right += incrementH;
            bounds.top = Math.max(0, bounds.top - incrementV);
            bounds.bottom += incrementV;
            group.addDelegate(new TouchDelegate(bounds, cancelButton));

            finishButton.getHitRect(bounds);
            incrementH = bounds.width() / 2;
            incrementV = bounds.height() / 2;
            bounds.left = Math.max(0, bounds.left - incrementH);
            bounds.right += incrementH;
            bounds.top = Math.max(0, bounds.top - incrementV);
            bounds.bottom += incrementV;
            group.addDelegate(new TouchDelegate(bounds, finishButton));

            rootView.setTouchDelegate(group);
        });

        // The player fragment is created by class name. Each caller argument is copied into the
        // key the player reads, with the music layout mode fixed at 2. Without arguments the
        // player gets none and audioList stays null.
        previewFragment = (BaseVideoPreviewFragment)
                Fragment.instantiate(getContext(), "com.vi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        previewFragment.setLoopPlay(true);
        Bundle args = getArguments();
        if (args != null) {
            Bundle param = new Bundle();
            param.putString("data_init_video_path", args.getString("data_video_path"));
            param.putString("data_init_cover_path", args.getString("data_cover_path"));
            param.putString("data_init_music_path", args.getString("data_background_path"));
            param.putString("data_init_effect_sound_path", args.getString("data_effect_sound_path"));
            param.putFloat("data_init_music_rate", args.getFloat("data_music_rate"));
            param.putFloat("data_init_video_rate", args.getFloat("data_video_rate"));
            param.putInt("data_init_music_start_time", args.getInt("data_music_start_time"));
            param.putInt("data_init_music_layout_mode", 2);
            previewFragment.setArguments(param);

            audioList = args.getParcelableArrayList("data_audio_list");
        }
        // 播放器就绪的标志
        AtomicBoolean prepared = new AtomicBoolean(false);
        // 播放按钮
        ImageView playButton = rootView.findViewById(R.id.clip_play);

        // commitAllowingStateLoss lets the transaction proceed even after state has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.video_preview_in_clip_video, previewFragment, "base_video")
                .commitAllowingStateLoss();

        previewFragment.addVideoListener(new MediaCallback() {
            private void showPauseIcon(ImageView view) {
                view.setImageResource(R.drawable.edit_pause);
            }

            private void showPlayIcon(ImageView view) {
                view.setImageResource(R.drawable.edit_play);
            }

            @Override
            public void onProgress(long pts, long duration) {
                // Looping stops at the kept length: once pts reaches captured minus cut, playback
                // jumps back to 0, so the trimmed tail is never shown.
                if (pts >= recordModel.mCaptureDuration - recordModel.mClipDuration) {
                    previewFragment.seekTo(0);
                }
                clipSeekbar.setProgress(pts);
            }

            @Override
            public void onStartPlay() {
                // Every start adds each extra audio clip again at its start time. Icon changes are
                // posted to the root view so they run on its UI thread.
                if (audioList != null && !audioList.isEmpty()) {
                    for (MagicAudio audio : audioList) {
                        previewFragment.addAudioFileToPlay(audio.mMagicAudioPath,
                                0L, audio.mDuration, false, audio.mStartTime);
                    }
                }
                rootView.post(() -> showPauseIcon(playButton));
            }

            @Override
            public void onStopPlay() {
                rootView.post(() -> showPlayIcon(playButton));
            }

            @Override
            public void onPrepared() {
                // From here on, togglePlayback may act.
                prepared.set(true);
            }

            @Override
            public void onRenderStart() {
            }

        });

        AdjustFrameLayout videoContainer = rootView.findViewById(R.id.video_preview_in_clip_video);
        // Changes in the container's size drive updateVideoSize through onPreviewSizeChanged.
        videoContainer.setOnSizeChangedListener(this::onPreviewSizeChanged);
        // 标志需要进行seek
        AtomicBoolean needSeek = new AtomicBoolean(false);
        // 播放/暂停
        rootView.setOnClickListener(v -> {
            // Tapping anywhere on the root toggles playback. The buttons and the slider container
            // take their own touches first.
            togglePlayback(prepared, needSeek, v);
        });
        // 裁剪进度条
        clipSeekbar = rootView.findViewById(R.id.clip_panel);
        clipSeekbar.setOnPtsChangedListener(pts -> onSeekPtsChanged(needSeek, pts));
        // 裁剪提示
        TextView tips = rootView.findViewById(R.id.clip_tips);
        updateTipText(tips);
        // 监听裁剪的时长
        clipSeekbar.setOnClipListener(clip -> onClipDurationChanged(tips, needSeek, clip));

        // 扩大进度条的触摸范围
        View container = rootView.findViewById(R.id.clip_container);
        // The empty listener makes the container consume taps so they never reach the root view's
        // play/pause toggle.
        container.setOnClickListener(v -> {
            // 免得下面误响应
        });
        container.post(() -> {
            expandSeekbarTouchArea(container);
        });

        // Actions prepared on an earlier visit are reverted before the slider shows the stored
        // cut. initialClipDuration records that cut for the later modified check. Every .jpg in
        // the screenShot folder is handed to the slider as a thumbnail.
        if (recordModel != null) {
            // 每次进来都要清除已有的裁剪动作
            undoAllClipActions();
            // 初始化进度
            clipSeekbar.setProgressInternal(0, recordModel.mCaptureDuration);
            clipSeekbar.setClipPosition(recordModel.mClipDuration);
            initialClipDuration = recordModel.mClipDuration;

            String path = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File file = new File(path);
            File[] snapshots = file.listFiles((dir, name) -> name.endsWith(".jpg"));
            clipSeekbar.setSnapshots(snapshots);
        }
    }

    private RecordProgressBar getProgressBarComponent() {
        return (RecordProgressBar) componentManager.getComponent("RecordProgressBar");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    private boolean isClipModified() {
        return this.initialClipDuration != this.recordModel.mClipDuration;
    }

    /**
     * When the cut changed, a confirm dialog undoes only on confirm: actions are reverted, the cut
     * reset to 0, the record screen refreshed and this dialog dismissed. Declining leaves this
     * dialog open. When the cut is unchanged, the screen is refreshed and the dialog dismissed
     * straight away.
     */
    private void showDiscardConfirm() {
        if (isClipModified()) {
            ConfirmDialog dialog = new ConfirmDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .content("确定放弃本次剪辑操作？")
                    .cancelText("取消")
                    .confirmText("确定")
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            undoAllClipActions();
                            recordModel.mClipDuration = 0;
                            updateClipUi();

                            dismissAllowingStateLoss();
                        }
                    })
                    .build();
            dialog.showIn(VideoPreviewInRecord.this);
        } else {
            updateClipUi();
            dismissAllowingStateLoss();
        }
    }

    private void undoAllClipActions() {
        // A cut of zero or less means no action was prepared, so the list is only cleared.
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
            return;
        }
        // Each action is reverted and removed through the iterator in list order, last segment
        // first. The copied break-point stack is emptied afterwards.
        Iterator<ClipAction> iterator = recordModel.mClipActions.iterator();
        while (iterator.hasNext()) {
            ClipAction action = iterator.next();
            action.revert();
            iterator.remove();
        }
        // 恢复时间点
        recordModel.mClipBreakPointTimes.clear();
    }

    /**
     * Walks segments back from the last one (mBreakPoints). Each segment's length is the gap
     * between its end and the previous break point. A segment no longer than the remaining cut
     * gets a WholeClipAction, otherwise a PartialClipAction for the remainder. With break points
     * [0, 4000, 10000], index 2 and a 7000 cut: segment 2 is 6000 and whole, leaving 1000; segment
     * 1 is 4000 and partial by 1000; the loop ends.
     */
    private void applyClipActions() {
        long clip = recordModel.mClipDuration;
        if (clip <= 0) {
            recordModel.mClipActions.clear();
            return;
        }
        // 基于用户最后点击完成时的裁剪
        int index = recordModel.mBreakPoints;
        // 复制
        recordModel.mClipBreakPointTimes = (Stack<Integer>) recordModel.mBreakPointTimes.clone();
        do {
            // 准备执行裁剪动作
            int duration = recordModel.mBreakPointTimes.get(index) - recordModel.mBreakPointTimes.get(index - 1);
            ClipAction action = clip >= duration ?
                    new ClipAction.WholeClipAction(recordModel, index, duration) :
                    new ClipAction.PartialClipAction(recordModel, index, duration, clip);
            // Preparing right away means each action sees the copied stack as earlier actions left
            // it.
            action.prepare();
            recordModel.mClipActions.add(action);
            clip -= duration;
        } while (--index > 0 && clip > 0);
    }

    /**
     * Refreshes the record screen from the kept length, captured minus cut. The finish button is
     * hidden below 2000 and the minimum marker shown. The delete button is hidden at zero. The
     * shadow is hidden while a cut is pending. Break-point markers are redrawn from the clipped
     * copy when cutting, otherwise from the originals, skipping entry 0. A ClipUpdatedEvent is
     * sent last.
     */
    private void updateClipUi() {
        ProgressBar progressBar = getProgressBarComponent().progressBar;
        progressBar.setProgress((int) (recordModel.mCaptureDuration - recordModel.mClipDuration));

        long progress = recordModel.mCaptureDuration - recordModel.mClipDuration;
        if (progress < 2000L) {
            // 按钮禁止
            recordModel.mFinishBtn.setVisibility(View.GONE);
            getProgressBarComponent().leastPointView.setVisibility(View.VISIBLE);
        } else {
            // 按钮可以点击
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            getProgressBarComponent().leastPointView.setVisibility(View.INVISIBLE);
        }

        if (recordModel.mCaptureDuration - recordModel.mClipDuration <= 0) {
            // 删除按钮隐藏
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        }

        if (recordModel.mClipDuration > 0) {
            getShadowComponent().setShadowVisibility(View.INVISIBLE);
        } else if (recordModel.isShadow) {
            getShadowComponent().setShadowVisibility(View.VISIBLE);
        }

        if (getProgressBarComponent().pointLayout != null) {
            getProgressBarComponent().pointLayout.removeAllViews();
        }

        if (recordModel.mClipDuration <= 0) {
            for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mBreakPointTimes.get(i));
            }
        } else {
            for (int i = 1; i < recordModel.mClipBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mClipBreakPointTimes.get(i));
            }
        }
        Sly.Companion.send(new ClipUpdatedEvent());
    }

    /**
     * Appends the kept length in seconds to one decimal, in white, e.g. 7500 shows 7.5s. Values
     * from 1901 to 1999 show 1.9s, so a length under the 2000 finish threshold never rounds up to
     * 2.0s. Values from 1 to 99 show 0.1s instead of 0.0s. Values above mCaptureMaxTimeMode are
     * capped.
     */
    private void updateTipText(TextView tips) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("拖动绿色滑块，保留想要的画面");
        if (recordModel.mClipDuration >= 0) {
            int start = text.length();
            int duration = (int) (recordModel.mCaptureDuration - recordModel.mClipDuration);
            if (duration > 1900 && duration < 2000) {
                duration = 1900;
            }
            if (duration > 0 && duration < 100) {
                duration = 100;
            }
            if (duration > recordModel.mCaptureMaxTimeMode) {
                duration = recordModel.mCaptureMaxTimeMode;
            }
            text.append(String.format(Locale.getDefault(), "(已保留%.1fs)", duration * 1.0f / 1000));
            int end = text.length();
            text.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tips.setText(text);
    }


    private void onPreviewSizeChanged(int width, int height) {
        // A zero height is ignored.
        if (height > 0) {
            updateVideoSize(width, height);
        }
    }

    /**
     * Acts only when the container is shorter than the screen. The scaled size keeps the screen's
     * aspect ratio at the container height: a 1080x1920 screen and height 1500 give (int)(1500 /
     * 1.7777778) = 843 wide. It is paired with a fixed size of screen width by that height.
     */
    private void updateVideoSize(int width, int height) {
        int windowWidth = DisplayUtil.getInstance().getScreenWidth();
        int windowHeight = DisplayUtil.getInstance().getScreenHeight();
        if (windowHeight > height) {
            float scaleX = windowHeight * 1.0f / windowWidth;
            VideoSize scaleVideoSize = new VideoSize((int) (height / scaleX), height);
            VideoSize fixVideoSize = new VideoSize(windowWidth, height);
            previewFragment.setVideoSize(new Pair<>(scaleVideoSize, fixVideoSize));
        }
    }

    private void addBreakPointMarker(int duration) {
        if (getProgressBarComponent().pointLayout == null) {
            return;
        }
        // Maps a time to an x offset by its share of the progress bar's max. With max 15000 and a
        // 1080-wide screen, 5000 gives 360. A full-height 1dp white line goes there, and offsets
        // outside the screen are skipped.
        int width = DimenUtils.getScreenWidth(getContext())
                * duration
                / getProgressBarComponent().progressBar.getMax();
        if (width >= 0 && width <= DimenUtils.getScreenWidth(getContext())) {
            int widthPx = (int) DimenUtils.dpToPx(1.0f, getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, -1);
            layoutParams.leftMargin = width;
            View breakPointView = new View(getContext());
            breakPointView.setBackgroundColor(Color.WHITE);
            getProgressBarComponent().pointLayout.addView(breakPointView, layoutParams);
        }
    }


    /**
     * Actions are prepared before updateClipUi reads the clipped stack. The statistic is reported
     * after dismissing and compares the cut with the one seen on entry.
     */
    private void onFinishClick(View finishBtn) {
        applyClipActions();
        updateClipUi();
        dismissAllowingStateLoss();
        CameraStatistics.reportClipPreviewFinish(isClipModified());
    }

}
