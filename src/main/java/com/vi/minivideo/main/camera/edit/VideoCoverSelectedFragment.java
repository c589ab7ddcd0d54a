/*
 * Cover picker: a CoverSelectBar shows thumbnail frames across the video, and dragging it seeks
 * the shared player and pauses it on the chosen frame. initCoverSelector runs before the
 * superclass's onViewCreated. It sets the bar's range to the player's duration, captures frame
 * files through VideoEditViewModel, and restores the draft's stored cover timestamp to both the
 * player and the bar.
 */
package com.vi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vi.basesdk.util.DisplayUtil;
import com.vi.minivideo.aac.MainViewModelFactory;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.vi.minivideo.main.camera.edit.view.CoverSelectBar;
import com.vi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import logging.Logger;

public class VideoCoverSelectedFragment extends EffectApplierFragment {

    private CoverSelectBar coverSelectBar;
    private VideoEditViewModel viewModel;

    /**
     * Fits as many frames as the screen width minus both side margins allows, with each frame 0.66
     * times the frame-height dimension wide, rounded to the nearest count and then clamped between
     * 5 and qualityLevel. For example, a 1080 px screen with 30 px margins and 100 px frames gives
     * 1020 / 66 + 0.5 = 15.95, so 15 frames.
     */
    private int getFrameCount() {
        float scale = 0.66f;

        // 减去两边margin后四舍五入
        int count = (int) ((DisplayUtil.getInstance().getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.edit_cover_margin_h) * 2)
                / (getResources().getDimensionPixelOffset(R.dimen.edit_cover_frame_height) * scale) + 0.5f);
        if (count > VideoRecordConstants.qualityLevel) {
            count = VideoRecordConstants.qualityLevel;
        } else if (count < 5) {
            count = 5;
        }
        Logger.info("VideoCoverSelectedFragment", "FrameCount : " + count);
        return count;
    }

    private void onCoverSeek(long timeMs, boolean fromUser) {
        // Only user drags move the player; the programmatic setProgress in initCoverSelector
        // arrives with fromUser false and is ignored.
        if (fromUser) {
            getEffectHolder().seekTo(timeMs);
            getEffectHolder().pause();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_video_cover_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment", "onViewCreated");
        initCoverSelector(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public void initCoverSelector(View rootView) {
        coverSelectBar = rootView.findViewById(R.id.coverSelector);


        coverSelectBar.setMax(getEffectHolder().getDuration());
        coverSelectBar.setOnSeekBarChangeListener((timeMs, fromUser) -> onCoverSeek(timeMs, fromUser));

        viewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance()).get(VideoEditViewModel.class);
        // The view model is initialised with the current draft before it captures any shots.
        viewModel.init(CameraModel.getInstance().getDraftId(), getEditDraftController());

        int count = getFrameCount();
        // The number of capture files requested equals the computed frame count.
        List<String> shots = viewModel.captureVideoShots(count);
        coverSelectBar.setFrameFiles(shots);

        long draftId = getEditDraftController().getDraftId();
        RecordPrivate privateData = getEditDraftController().getDraftModel().getRecordPrivate(draftId);
        // The player and the bar both start at the cover time saved in the draft's RecordPrivate
        // data, and the player is paused there.
        getEffectHolder().seekTo(privateData.mCoverTimeStamp);
        getEffectHolder().pause();
        coverSelectBar.setProgress(privateData.mCoverTimeStamp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
