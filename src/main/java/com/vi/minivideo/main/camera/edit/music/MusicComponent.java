/*
 * A bottom popup dialog with two seek bars, one for the background-music volume and one for the
 * original-video volume, plus a button that opens the music picker. onCreate sets the style,
 * onCreateDialog sizes and places the window, and onCreateView inflates the layout and passes it
 * to initViews. initViews wires the listeners and, when a camera filter and a draft controller are
 * both present, restores the bars, button label and music name from the draft's EditPrivate. Each
 * user drag sends both current volumes, as fractions, to the listener given through
 * setVolumeChangeListener.
 */
package com.vi.minivideo.main.camera.edit.music;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import navigation.MusicNavigator;

import com.alrabex.mediaprocess.MediaFilter;
import com.vi.basesdk.util.ParseUtil;
import com.vi.baseui.component.BasePopupComponent;
import com.vi.baseui.utils.DebouncedClickListener;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.draft.IEditDraftController;
import com.vi.minivideo.main.camera.edit.effect.EffectHolder;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.opt.EditPrivate;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class MusicComponent extends BasePopupComponent {

    private SeekBar musicVolumeBar;
    private SeekBar videoVolumeBar;
    private TextView addMusicButton;
    private TextView musicNameView;
    private EditPrivate editPrivate;
    private IEditDraftController draftController;
    private OnVolumeChangeListener volumeChangeListener;

    /**
     * Read at click time, where null falls back to a 15 duration, and by initViews when the filter
     * has a music path.
     */
    private EffectHolder effectHolder;

    /**
     * Set true on the first release of each bar, so only later drags reach the statistics call.
     */
    private boolean musicTouched = false;
    private boolean videoTouched = false;

    /**
     * Always receives both volumes together: the bar being dragged supplies its own value and the
     * other bar supplies its current progress.
     */
    public interface OnVolumeChangeListener {
        void onVolumeChanged(float videoVolume, float musicVolume);
    }

    private void initViews(View view) {
        musicVolumeBar = view.findViewById(R.id.video_sound_effect_progress);
        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from initViews arrive with fromUser false, so restoring
                // saved values does not echo back to the listener.
                if (fromUser) {
                    // Progress is divided by 100, so a progress of 40 gives 0.4.
                    float v = (float) progress / 100f;
                    MLog.info("MusicComponent", " setMusicVolume = " + v);

                    if (volumeChangeListener != null) {
                        // Reads the video bar's progress at this moment, so the listener sees the
                        // music value next to the current video value.
                        volumeChangeListener.onVolumeChanged((float) videoVolumeBar.getProgress() / 100f, v);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // the first touch is not reported
                if (musicTouched) {
                    CameraStatistics.reportMusicVolumeDrag();
                }
                musicTouched = true;
            }
        });

        videoVolumeBar = view.findViewById(R.id.video_org_sound_effect_progress);
        videoVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float v = (float) progress / 100f;
                    MLog.info("MusicComponent", " setVideoVolume = " + v);

                    if (volumeChangeListener != null) {
                        // Mirror of the music bar: the new video value comes first and the music
                        // bar's current progress second.
                        volumeChangeListener.onVolumeChanged(v, (float) musicVolumeBar.getProgress() / 100f);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoTouched) {
                    CameraStatistics.noOp();
                }
                videoTouched = true;
            }
        });

        addMusicButton = view.findViewById(R.id.video_edit_music_add_btn);
        addMusicButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            protected void onDebouncedClick(View v) {
                // Used when no EffectHolder is set; otherwise getDuration is divided by 1000 with
                // integer division, so 15500 gives 15.
                int duration = 15;
                if (effectHolder != null) {
                    duration = effectHolder.getDuration() / 1000;
                }

                MusicNavigator.openMusicPicker(MusicComponent.this.context, 5, duration, "music_from_edit");
            }

            @Override
            protected void onRapidClick() {
            }
        });

        musicNameView = view.findViewById(R.id.music_name);

        // Without a filter or a draft controller the method returns early: the bars keep their
        // layout state, no progress is restored, the music name is not set, and editPrivate stays
        // unset.
        MediaFilter CameraModelFilter = CameraModel.getInstance().getFilter();
        if (CameraModelFilter == null || draftController == null) {
            return;
        }

        editPrivate = draftController.getEditPrivate();

        // With no music path, the video bar stays active, the music bar is disabled with the grey
        // thumb, and the button gets its add label.
        if (ParseUtil.isEmpty(CameraModelFilter.getMusicPath())) {
            videoVolumeBar.setEnabled(true);
            videoVolumeBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
            musicVolumeBar.setEnabled(false);
            musicVolumeBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable));
            addMusicButton.setText("添加音乐");

            videoVolumeBar.setProgress((int) (editPrivate.mVideoRate * 100));
            musicVolumeBar.setProgress((int) (editPrivate.mMusicRate * 100));

        } else {
            // With music present, the video bar is enabled only if the clip has mic audio, and its
            // thumb follows that enabled state.
            videoVolumeBar.setEnabled(effectHolder.haveMicAudio());
            videoVolumeBar.setThumb(getResources().getDrawable(videoVolumeBar.isEnabled() ? R.drawable.icon_beauty_seekbar : R.drawable.icon_beauty_seekbar_unable));
            musicVolumeBar.setEnabled(true);
            musicVolumeBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
            addMusicButton.setText("更换音乐");

            videoVolumeBar.setProgress((int) (editPrivate.mVideoRate * 100));
            musicVolumeBar.setProgress((int) (editPrivate.mMusicRate * 100));

            // Falls back to the fixed label when the draft's musicName is blank.
            String displayName = "";
            if (!ParseUtil.isBlank(editPrivate.musicName)) {
                displayName = editPrivate.musicName;
            } else {
                displayName = "背景音乐";
            }

            musicNameView.setText(displayName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the style is in place when the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full screen width and a fixed height of 165 dp converted to pixels, placed at the bottom
        // with no dimming.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(165, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        musicVolumeBar = null;
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // One-shot listener that calls onLayoutReady after the next layout pass and then removes
        // itself, so it fires once per resume.
        musicVolumeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                musicVolumeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setVolumeChangeListener(OnVolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    public void setEffectHolder(EffectHolder effectHolder) {
        this.effectHolder = effectHolder;
    }

    public void onLayoutReady() {

    }
}
