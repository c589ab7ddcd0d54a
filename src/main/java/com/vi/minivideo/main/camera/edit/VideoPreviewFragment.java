package com.vi.minivideo.main.camera.edit;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alrabex.api.common.IBaseVideoScreenShot;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.alrabex.mediaprocess.VideoFilter;
import com.alrabex.mediaprocess.VideoFilters;
import com.vi.minivideo.aac.MainViewModelFactory;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoSize;
import com.vi.minivideo.main.camera.edit.effect.EditFragment;
import com.vi.minivideo.main.camera.edit.effect.EffectHolder;
import com.vi.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.vi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.yy.mobile.util.log.MLog;

/**
 * 【视频编辑】播放组件视图
 */
public class VideoPreviewFragment extends EditFragment implements EffectHolder {

    /**
     * Every EffectHolder method delegates to the child fragment tagged "base_video". That child is
     * looked up in onViewCreated, so calls made before it run on a null baseFragment; only
     * takeScreenShot checks for this.
     */
    private EffectViewModel effectViewModel;
    private BaseVideoPreviewFragment baseFragment;

    @Override
    public int addAudioFileToPlay(String index, long startTime, long endTime, boolean repeat, long j) {
        return baseFragment.addAudioFileToPlay(index, startTime, endTime, repeat, j);
    }

    /**
     * This is the video view's left and top offsets inside its parent, not screen coordinates.
     */
    @Override
    public Point getVideoPosition() {
        return new Point(baseFragment.getVideoView().getLeft(), baseFragment.getVideoView().getTop());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        effectViewModel = ViewModelProviders.of(getEditActivity(), MainViewModelFactory.getInstance()).get(EffectViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_preview, container, false);
        AdjustFrameLayout editAdjustContainer = view.findViewById(R.id.edit_adjust_container);
        editAdjustContainer.setOnSizeChangedListener((width, height) -> VideoPreviewFragment.this.onPreviewSizeChanged(width, height));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child must already be attached with the "base_video" tag when the view is created;
        // the cast assumes its type.
        baseFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
        // Registers a callback whose methods do nothing.
        baseFragment.addVideoListener(new MediaCallback() {
            @Override
            public void onStartPlay() {

            }

            @Override
            public void onStopPlay() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onProgress(long curr, long dur) {

            }

            @Override
            public void onRenderStart() {

            }
        });
    }

    /**
     * f goes to the video track and f2 to the background music.
     */
    @Override
    public void setVolume(float f, float f2) {
        baseFragment.getVideoView().setVideoVolume(f);
        baseFragment.getVideoView().setBackgroundMusicVolume(f2);
    }

    @Override
    public void takeScreenShot(IBaseVideoScreenShot callback, float scale) {
        if (baseFragment != null) {
            baseFragment.takeScreenShot(callback, scale);
        }
    }

    public void setLayoutMode(int mode) {
        MLog.info("VideoPreviewFragment", "set layout mode " + mode);
        baseFragment.setLayoutMode(mode);
    }

    /**
     * An empty or null path is logged and ignored, so the current video stays unchanged.
     */
    public void setVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            MLog.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        MLog.debug("VideoPreviewFragment", "videoPath : %s", path);
        baseFragment.setVideoPath(path);
    }

    @Override
    public void takeScreenShot(int i, IBaseVideoScreenShot callback, float scale) {
        if (baseFragment != null) {
            baseFragment.takeScreenShot(i, callback, scale);
        }
    }

    public void onPrepareStart() {

    }

    public void onPrepareEnd() {

    }

    /**
     * Size changes with zero height are ignored.
     */
    private void onPreviewSizeChanged(int width, int height) {
        if (height > 0) {
            scheduleSizeRefresh(width, height);
        }
    }

    private void onPreviewReady() {
        getEditActivity().updateTouchArea();
    }

    /**
     * width and height are not used. Each call posts another onPreviewReady 500 ms later on the
     * activity's window, so repeated size changes notify the activity repeatedly.
     */
    private void scheduleSizeRefresh(int width, int height) {
        getEditActivity().getWindow().getDecorView().postDelayed(this::onPreviewReady, 500L);
    }

    @Override
    public int addEffectAudioToPlay(int i, String[] strArr) {
        return baseFragment.addEffectAudioToPlay(i, strArr);
    }

    @Override
    public int addErasureAudioToPlay(int i) {
        return baseFragment.addErasureAudioToPlay(i);
    }

    @Override
    public int addMagicAudioToPlay(int i, String[] strArr) {
        return baseFragment.addMagicAudioToPlay(i, strArr);
    }

    @Override
    public void addVideoListener(MediaCallback callback) {
        baseFragment.addVideoListener(callback);
    }

    @Override
    public String getAudioFilePath() {
        return baseFragment.getAudioFilePath();
    }

    @Override
    public int getCurrentVideoPosition() {
        return baseFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public RectF getCurrentVideoRect() {
        return baseFragment.getCurrentVideoRect();
    }

    @Override
    public int getDuration() {
        return baseFragment.getDuration();
    }

    @Override
    public VideoFilters getVideoFilter() {
        return baseFragment.getVideoFilter();
    }

    @Override
    public PlayerFilterSessionWrapper getVideoFilterWrapper() {
        return baseFragment.getVideoFilterWrapper();
    }

    @Override
    public Pair<VideoSize, VideoSize> getVideoSize() {
        return baseFragment.getVideoSize();
    }

    @Override
    public boolean haveMicAudio() {
        return baseFragment.haveMicAudio();
    }

    @Override
    public boolean isPlaying() {
        return baseFragment.isPlaying();
    }

    @Override
    public void pause() {
        baseFragment.pause();
    }

    public View getVideoView() {
        return baseFragment.getVideoView();
    }

    @Override
    public void removeAudio(int i) {
        baseFragment.removeAudio(i);
    }

    @Override
    public void removeVideoListener(MediaCallback callback) {
        baseFragment.removeVideoListener(callback);
    }

    @Override
    public void renderLastFrame() {
        baseFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void resume() {
        baseFragment.resume();
    }

    /**
     * The long position is narrowed to int. Values above Integer.MAX_VALUE keep only their low 32
     * bits and wrap.
     */
    @Override
    public void seekTo(long j) {
        baseFragment.seekTo((int) j);
    }

    @Override
    public void setAudioVolume(int i, float f) {
        baseFragment.setAudioVolume(i, f);
    }

    @Override
    public void setBackgroundMusicVolume(float f) {
        baseFragment.getVideoView().setBackgroundMusicVolume(f);
    }

    @Override
    public void setLoopPlay(boolean z) {
        baseFragment.setLoopPlay(z);
    }

    @Override
    public void setMediainforequirelistener(IMediaInfoRequireListener iMediaInfoRequireListener) {
        baseFragment.getVideoView().setMediaInfoRequireListener(iMediaInfoRequireListener);
    }

    @Override
    public void setSpeed(float f) {
        baseFragment.getVideoView().setPlaybackSpeed(f);
    }

    @Override
    public void setVideoFilter(VideoFilter iVideoFilter) {
        baseFragment.setVideoFilter(iVideoFilter);
    }

    @Override
    public void setVideoSize(Pair<VideoSize, VideoSize> pair) {
        baseFragment.setVideoSize(pair);
    }

    @Override
    public void setVideoVolume(float f) {
        baseFragment.getVideoView().setVideoVolume(f);
    }

    @Override
    public void start() {
        baseFragment.start();
    }

    @Override
    public void startRepeatRender() {
        baseFragment.startRepeatRender();
    }

    @Override
    public void stopPlayAudio(int i, int i2) {
        baseFragment.stopPlayAudio(i, i2);
    }

    @Override
    public void stopRepeatRender() {
        baseFragment.stopRepeatRender();
    }

    public void setFilePath(String str) {
        baseFragment.loadCover(str);
    }
}
