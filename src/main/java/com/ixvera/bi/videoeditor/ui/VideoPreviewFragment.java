/*
 * Wraps a child BaseVideoPreviewFragment and forwards playback, audio mixing, filter, sizing and
 * listener calls to it or to its video view. The layout is inflated in onCreateView, and the child
 * is looked up by tag in onViewCreated, so calls should come after that. A few methods skip the
 * call when no child was found, while the rest use the child directly. The watermark button comes
 * from the editor services and is placed in this fragment's own layout.
 */
package com.ixvera.bi.videoeditor.ui;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrabex.api.common.BaseVideoView;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper;
import com.alrabex.mediaprocess.VideoFilters;
import com.alrabex.svplayer.MediaPlayer;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.callback.EffectHolder;
import com.ixvera.bi.videoeditor.callback.MediaCallback;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.utils.Size2;

import logging.Logger;

public class VideoPreviewFragment extends VEBaseFragment implements EffectHolder {
    /**
     * Passes buffer and size to the child's getAudioFrequencyData and returns its result. When no
     * child was found it returns Integer.MIN_VALUE instead, so the caller gets a fixed marker
     * rather than a value from the child.
     */
    public int readAudioData(float[] buffer, int size) {
        int ret = Integer.MIN_VALUE;
        if (previewFragment != null) {
            ret = previewFragment.getAudioFrequencyData(buffer, size);
        }
        return ret;
    }

    /**
     * The flag goes unchanged to enableAudioFrequencyCalculate on the child, so true turns that
     * calculation on; nothing happens until the child is found.
     */
    public void setMuted(boolean mute) {
        if (previewFragment != null) {
            previewFragment.enableAudioFrequencyCalculate(mute);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the child's playback when this fragment is destroyed; this relies on
        // previewFragment having been set in onViewCreated.
        previewFragment.stop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up after super.onViewCreated, once the view hierarchy exists; it stays null if no
        // child fragment has this tag, which is the case the guarded methods check for.
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video_preview_fragment");
    }

    /**
     * Set only in onViewCreated; every forwarding method reads it, and the unguarded ones assume
     * it is non-null.
     */
    private BaseVideoPreviewFragment previewFragment;

    public void setLoopEnabled(boolean enabled) {
        if (previewFragment != null) {
            // Forwards the flag to setOperatorHidden on the child; this does nothing until the
            // child exists.
            previewFragment.setOperatorHidden(enabled);
        }
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        if (previewFragment != null) {
            previewFragment.setOnErrorListener(listener);
        }
    }

    @Override
    public void removeAudio(int id) {
        previewFragment.removeAudio(id);
    }

    public void setPreviewVisible(boolean visible) {
        if (previewFragment != null) {
            // Forwards the flag to setRotateEnabled on the child; this does nothing until the
            // child exists.
            previewFragment.setRotateEnabled(visible);
        }
    }

    @Override
    public void setVolume(float video, float bgm) {
        // Sets the original track volume and the background music volume on the same video view in
        // one call, whereas setVideoVolume and setBackgroundMusicVolume each set only one.
        previewFragment.getVideoView().setVideoVolume(video);
        previewFragment.getVideoView().setBackgroundMusicVolume(bgm);
    }

    public void setVideoPath(String path) {
        // Null or empty paths are logged and ignored, so the current source stays as it is.
        if (TextUtils.isEmpty(path)) {
            Logger.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        Logger.info("VideoPreviewFragment", "videoPath : " + path);
        previewFragment.setVideoPath(path);
    }

    public void showWatermark(boolean visible, View.OnClickListener clickListener) {
        View view = getView();
        // getView is null before onCreateView and after the view is torn down, and then there is
        // no layout to put the button in.
        if (view == null) {
            return;
        }
        ViewGroup watermarkLayout = view.findViewById(R.id.watermarkLayout);
        View buttonView = VideoEditorServices.getInstance().getWatermark().getWatermarkBtnView(watermarkLayout);
        if (buttonView == null) {
            return;
        }

        // The service may return a view that is already attached; Android throws when adding a
        // view that already has a parent, so the view is added only once.
        if (buttonView.getParent() == null) {
            watermarkLayout.addView(buttonView);
        }
        // Clicks are handled on watermarkLayout rather than on the button, and hiding the layout
        // clears the listener so it keeps no reference to it.
        if (visible) {
            watermarkLayout.setVisibility(View.VISIBLE);
            watermarkLayout.setOnClickListener(clickListener);
        } else {
            watermarkLayout.setVisibility(View.GONE);
            watermarkLayout.setOnClickListener(null);
        }
    }

    @Override
    public void removeAudio(int id, boolean toApplyFadeAudio) {
        previewFragment.removeAudio(id, toApplyFadeAudio);
    }

    @Override
    public int addAudioFileToPlay(String audioPath, long startLoop, long v, boolean fadeAudio, long base) {
        return previewFragment.addAudioFileToPlay(audioPath, startLoop, v, fadeAudio, base);
    }

    @Override
    public int addEffectAudioToPlay(int effectId, String[] audioPaths) {
        return previewFragment.addEffectAudioToPlay(effectId, audioPaths);
    }

    @Override
    public int addErasureAudioToPlay(int factor) {
        return previewFragment.addErasureAudioToPlay(factor);
    }

    @Override
    public int addMagicAudioToPlay(int effectId, String[] audioPaths) {
        return previewFragment.addMagicAudioToPlay(effectId, audioPaths);
    }

    @Override
    public void addVideoListener(MediaCallback videoListener) {
        previewFragment.addVideoListener(videoListener);
    }

    @Override
    public void disableMagicAudioCache() {
        previewFragment.disableMagicAudioCache();
    }

    @Override
    public String getAudioFilePath() {
        return previewFragment.getAudioFilePath();
    }

    @Override
    public int getCurrentVideoPosition() {
        // Reads the position straight from the video view rather than from the child fragment.
        return previewFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public RectF getCurrentVideoRect() {
        return previewFragment.getCurrentVideoRect();
    }

    @Override
    public int getDuration() {
        return previewFragment.getDuration();
    }

    @Override
    public VideoFilters getVideoFilter() {
        return previewFragment.getVideoFilter();
    }

    @Override
    public VideoFilterWrapper getVideoFilterWrapper() {
        return previewFragment.getVideoFilterWrapper();
    }

    @Override
    public Point getVideoPosition() {
        // Packs the video view's left and top edges, in its parent's coordinates, into a new Point
        // on each call.
        return new Point(previewFragment.getVideoView().getLeft(), previewFragment.getVideoView().getTop());
    }

    @Override
    public Pair<Size2, Size2> getVideoSize() {
        return previewFragment.getVideoSize();
    }

    @Override
    public boolean haveMicAudio() {
        return previewFragment.haveMicAudio();
    }

    @Override
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    public void attachPlayer() {
        previewFragment.forceResume();
    }

    public void detachPlayer() {
        previewFragment.forceStart();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.video_editor_video_preview_fragment, container, false);
    }

    public void setAudioPath(String coverImgPath) {
        previewFragment.loadCoverImage(coverImgPath);
    }

    @Override
    public void pause() {
        previewFragment.pause();
    }

    @Override
    public void removeVideoListener(MediaCallback videoListener) {
        previewFragment.removeVideoListener(videoListener);
    }

    @Override
    public void renderLastFrame() {
        previewFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void resume() {
        previewFragment.resume();
    }

    @Override
    public void seekTo(long start) {
        // The position is narrowed to int before seeking, so values above Integer.MAX_VALUE wrap
        // to other numbers.
        previewFragment.seekTo((int) start);
    }

    @Override
    public void setAudioVolume(int volume, float id) {
        previewFragment.setAudioVolume(volume, id);
    }

    @Override
    public void setBackgroundMusicVolume(float audioVolume) {
        previewFragment.getVideoView().setBackgroundMusicVolume(audioVolume);
    }

    @Override
    public void setLoopDuration(long currentPreviewDuration) {
        previewFragment.setLoopDuration(currentPreviewDuration);
    }

    @Override
    public void setLoopPlay(boolean loopPlay) {
        previewFragment.setLoopPlay(loopPlay);
    }

    @Override
    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        previewFragment.getVideoView().setMediaInfoRequireListener(listener);
    }

    @Override
    public void setSpeed(float speed) {
        // Sets the playback speed on the video view directly rather than through the child
        // fragment.
        previewFragment.getVideoView().setPlaybackSpeed(speed);
    }

    @Override
    public void setVideoFilter(VideoFilters filter) {
        previewFragment.setVideoFilter(filter);
    }

    @Override
    public void setVideoSize(Pair<Size2, Size2> videoSize) {
        previewFragment.setVideoSize(videoSize);
    }

    @Override
    public void setVideoVolume(float videoVolume) {
        previewFragment.getVideoView().setVideoVolume(videoVolume);
    }

    @Override
    public void start() {
        previewFragment.start();
    }

    @Override
    public void startRepeatRender() {
        previewFragment.startRepeatRender();
    }

    @Override
    public void stop() {
        previewFragment.stop();
    }

    @Override
    public void stopPlayAudio(int audioId, int volume) {
        previewFragment.stopPlayAudio(audioId, volume);
    }

    @Override
    public void stopRepeatRender() {
        previewFragment.stopRepeatRender();
    }

    /**
     * Exposes the child's video view for calls this class does not forward; it needs the child to
     * have been found first.
     */
    public BaseVideoView getVideoView() {
        return previewFragment.getVideoView();
    }
}
