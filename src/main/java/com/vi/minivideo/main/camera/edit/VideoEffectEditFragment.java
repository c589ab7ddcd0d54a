/*
 * Shows the entry page of the video editor: a horizontal brick list of entrances, a frame seek
 * bar, and a play/pause button driving the shared player. onCreate takes the activity-scoped
 * VideoEditViewModel and observes its entrance list, which feeds the brick list. onViewCreated
 * builds the views and asks the model to refresh covers and load entrances. Clicking an entrance
 * switches the edit activity into music or brush mode. Player callbacks such as onPrepared,
 * onProgress, onStartPlay and onStopPlay keep the seek bar and button in step, while user drags
 * and button taps go back to the player through getEffectHolder.
 */
package com.vi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vi.basesdk.util.ClickUtil;
import com.vi.baseui.videoseekbar.VideoFrameSeekBar;
import com.vi.minivideo.aac.MainViewModelFactory;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.vi.minivideo.main.camera.edit.model.EntranceItem;
import com.vi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.vi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickItemClick;

/**
 * 【视频编辑】入口页UI
 *
 * <p>特效、音乐</p>
 */
public class VideoEffectEditFragment extends EffectApplierFragment implements MediaCallback, View.OnClickListener {

    private VideoEditViewModel editViewModel;
    private SaveLocalViewModel saveLocalViewModel;
    private VideoFrameSeekBar seekBar;
    private CompositeDisposable disposables = new CompositeDisposable();
    private BrickRecyclerView brickView;
    private ImageView playButton;

    private boolean hidden;

    private void initBrick(View view) {
        MLog.info("VideoEffectEditFragment", "initBrick");
        brickView = view.findViewById(R.id.brick);
        brickView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brickView.setEventHandler(this);
        brickView.setDefaultAnimator(false);
    }

    private void reportEntranceStatistic(int id) {
        // Only ids 1, 2 and 4 send an event, each with its own sub-code; any other id reports
        // nothing.
        switch (id) {
            case 1:
                getEditActivity().reportEvent("14105", "0001");
                break;
            case 2:
                getEditActivity().reportEvent("14105", "0003");
                break;
            case 4:
                getEditActivity().reportEvent("14105", "0002");
                break;
        }
    }

    private void updateBrickData(List<EntranceItem> data) {
        MLog.info("VideoEffectEditFragment", "updateBrickData [size:%d]", data.size());
        // The type name must match the "entranceItem" in the onEntranceItemClick annotation, or
        // clicks on these bricks are not routed there.
        brickView.setSingleTypeData("entranceItem", data);
    }

    public void refreshSeekBarFrames() {
        if (editViewModel != null) {
            if (seekBar != null) {
                // Reads whatever cover paths the model holds at this moment; a later change is
                // only shown if this method is called again.
                List<String> paths = editViewModel.getCoverListLiveData().getValue();
                seekBar.setFrames(paths);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_play_btn) {
            MLog.info("VideoEffectEditFragment", "play");
            // The button image shows the action the next tap will take: the pause icon while
            // playing, the play icon while paused.
            if (getEffectHolder().isPlaying()) {
                getEffectHolder().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                getEffectHolder().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Scoped to the edit activity, so other fragments of that activity get the same model
        // instance.
        editViewModel = ViewModelProviders.of(getEditActivity(),
                MainViewModelFactory.getInstance()).get(VideoEditViewModel.class);
        // With the fragment as lifecycle owner, the list is delivered only once the fragment is
        // started, which is after onViewCreated has set brickView.
        editViewModel.getEntranceLiveData().observe(this, list -> VideoEffectEditFragment.this.onEffectListChanged(list));
        saveLocalViewModel = ViewModelProviders.of(getEditActivity()).get(SaveLocalViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions collected in disposables end with the fragment.
        disposables.dispose();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        this.hidden = isHidden;
        MLog.info("VideoEffectEditFragment", "onHiddenChanged" + isHidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        initBrick(view);
        seekBar = view.findViewById(R.id.edit_progress);
        editViewModel.refreshCoverList();
        refreshSeekBarFrames();
        editViewModel.loadEntrances();

        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onPrepared() {
        initSeekBar();
    }

    public void initSeekBar() {
        // Runs from onPrepared, once the player can report its duration; the seek bar's range is
        // that duration.
        seekBar.setMax(getEffectHolder().getDuration());
        seekBar.setOnSeekBarChangeListener((position, fromUser) -> VideoEffectEditFragment.this.onSeekChanged(position, fromUser));
        seekBar.setFrameSeekBarListener(() -> VideoEffectEditFragment.reportFrameSeekStatistic());
    }

    @OnBrickItemClick("entranceItem")
    void onEntranceItemClick(BrickInfo brickInfo, View v) {
        // Clicks are dropped when there is no edit activity or when ClickUtil reports a click too
        // soon after the previous one.
        if (getEditActivity() == null || ClickUtil.isFastClick()) {
            MLog.info("VideoEffectEditFragment", "Skip! Invalid Click: " + v);
            return;
        }

        final EntranceItem item = (EntranceItem) brickInfo.getExtra();
        MLog.info("VideoEffectEditFragment", "onEntranceItemClick: " + item);

        // Music entrances switch mode without an entrance statistic. Other entrances pass the
        // item's uedUrl and id to brush mode and are reported by id.
        if (item.isMusic()) {
            getEditActivity().changeMode(EditActivity.MODE_MUSIC);
        } else {
            getEditActivity().changeMode(EditActivity.MODE_BRUSH, item.uedUrl, item.id);
            reportEntranceStatistic(item.id);
        }
    }

    private void onSeekChanged(long progress, boolean fromUser) {
        // onProgress moves the seek bar with fromUser false, so only the user's drags seek the
        // player; otherwise every progress update would be fed back into the player as a seek.
        if (fromUser) {
            getEffectHolder().seekTo(progress);
        }
    }

    @Override
    public void onProgress(long curr, long dur) {
        seekBar.setProgress(curr);
    }

    @Override
    public void onStartPlay() {
        playButton.setImageResource(R.drawable.edit_ico_pause);
    }

    @Override
    public void onStopPlay() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    @Override
    public void onRenderStart() {
    }

    private static void reportFrameSeekStatistic() {
        StatisticReporter.sendEvent("20311", "0012");
    }

    private void onEffectListChanged(List<EntranceItem> list) {
        updateBrickData(list);
    }

}
