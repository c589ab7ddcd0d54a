/*
 * Implements the editor's EffectHolder playback interface by forwarding nearly every call to a
 * child BaseVideoPreviewFragment, which onViewCreated finds by its "base_video" tag. Calls that
 * reach the child fragment or its video view therefore need onViewCreated to have run first. Only
 * the two takeScreenShot overloads check for a missing child. The fragment also watches the size
 * of its adjustable preview container. After each change with a positive height, it tells the edit
 * activity to update its touch area half a second later.
 */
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

    private EffectViewModel effectViewModel;
    /**
     * Set in onViewCreated and null before that; every method that reaches the child goes through
     * this field.
     */
    private BaseVideoPreviewFragment baseFragment;

    @Override
    public int addAudioFileToPlay(String index, long startTime, long endTime, boolean repeat, long j) {
        // The arguments and the returned int pass through unchanged.
        return baseFragment.addAudioFileToPlay(index, startTime, endTime, repeat, j);
    }

    @Override
    public Point getVideoPosition() {
        // These are the left and top edges of the video view, measured within its parent as
        // Android's View reports them.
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
        // The listener is attached while the view is being built, before it is laid out, so the
        // first layout pass is already reported.
        editAdjustContainer.setOnSizeChangedListener((width, height) -> VideoPreviewFragment.this.onPreviewSizeChanged(width, height));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag must name a child fragment already added to this fragment's child manager;
        // otherwise the lookup yields null and the addVideoListener call below fails.
        baseFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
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
     * videoVolume goes to the video track and musicVolume to the background music.
     */
    @Override
    public void setVolume(float videoVolume, float musicVolume) {
        // Sets the same two volumes that setVideoVolume and setBackgroundMusicVolume set
        // separately.
        baseFragment.getVideoView().setVideoVolume(videoVolume);
        baseFragment.getVideoView().setBackgroundMusicVolume(musicVolume);
    }

    @Override
    public void takeScreenShot(IBaseVideoScreenShot callback, float scale) {
        // A request made before the child is found is dropped, and the callback is never called.
        if (baseFragment != null) {
            baseFragment.takeScreenShot(callback, scale);
        }
    }

    public void setLayoutMode(int mode) {
        MLog.info("VideoPreviewFragment", "set layout mode " + mode);
        baseFragment.setLayoutMode(mode);
    }

    public void setVideoPath(String path) {
        // A null or empty path is logged and ignored, and nothing is passed to the child.
        if (TextUtils.isEmpty(path)) {
            MLog.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        MLog.debug("VideoPreviewFragment", "videoPath : %s", path);
        baseFragment.setVideoPath(path);
    }

    @Override
    public void takeScreenShot(int msec, IBaseVideoScreenShot callback, float scale) {
        if (baseFragment != null) {
            baseFragment.takeScreenShot(msec, callback, scale);
        }
    }

    public void onPrepareStart() {

    }

    public void onPrepareEnd() {

    }

    private void onPreviewSizeChanged(int width, int height) {
        // Layout passes that report zero or negative height do not schedule a refresh.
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
        // postDelayed on the decor view runs onPreviewReady on the UI thread after 500 ms.
        getEditActivity().getWindow().getDecorView().postDelayed(this::onPreviewReady, 500L);
    }

    @Override
    public int addEffectAudioToPlay(int audioVolume, String[] paths) {
        // Each add method returns the child's int result unchanged; removeAudio, setAudioVolume
        // and stopPlayAudio take an int audioSession.
        return baseFragment.addEffectAudioToPlay(audioVolume, paths);
    }

    @Override
    public int addErasureAudioToPlay(int audioVolume) {
        return baseFragment.addErasureAudioToPlay(audioVolume);
    }

    @Override
    public int addMagicAudioToPlay(int audioVolume, String[] paths) {
        return baseFragment.addMagicAudioToPlay(audioVolume, paths);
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
        // Reads the position directly from the child's video view rather than through the child
        // fragment.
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
    public void removeAudio(int audioSession) {
        baseFragment.removeAudio(audioSession);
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

    @Override
    public void seekTo(long time) {
        // The long time is narrowed to int, so a value outside the int range wraps before it
        // reaches the player.
        baseFragment.seekTo((int) time);
    }

    @Override
    public void setAudioVolume(int audioSession, float volume) {
        baseFragment.setAudioVolume(audioSession, volume);
    }

    @Override
    public void setBackgroundMusicVolume(float volume) {
        // Changes only the background music; setVolume sets it together with the video volume.
        baseFragment.getVideoView().setBackgroundMusicVolume(volume);
    }

    @Override
    public void setLoopPlay(boolean loopPlay) {
        baseFragment.setLoopPlay(loopPlay);
    }

    @Override
    public void setMediainforequirelistener(IMediaInfoRequireListener iMediaInfoRequireListener) {
        // Goes to the child's video view, not to the child fragment.
        baseFragment.getVideoView().setMediaInfoRequireListener(iMediaInfoRequireListener);
    }

    @Override
    public void setSpeed(float speed) {
        // The speed goes straight to the video view's playback speed.
        baseFragment.getVideoView().setPlaybackSpeed(speed);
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
    public void setVideoVolume(float volume) {
        // Changes only the video track's volume; setVolume sets it together with the music volume.
        baseFragment.getVideoView().setVideoVolume(volume);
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
    public void stopPlayAudio(int audioSession, int delay) {
        baseFragment.stopPlayAudio(audioSession, delay);
    }

    @Override
    public void stopRepeatRender() {
        baseFragment.stopRepeatRender();
    }

    /**
     * The path goes to the child's loadCover, so it is loaded as the cover; setVideoPath is the
     * method that sets the played video.
     */
    public void setFilePath(String path) {
        baseFragment.loadCover(path);
    }
}
