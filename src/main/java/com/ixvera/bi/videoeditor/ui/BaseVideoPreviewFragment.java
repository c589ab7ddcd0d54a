/*
 * Hosts a video preview on a BaseVideoView with a cover image and a tap-to-toggle play overlay,
 * and passes player events on to registered MediaCallback listeners. onActivityCreated reads the
 * fragment arguments and applies them: the video path, a VideoFilters object carrying music
 * settings, the cover, the layout mode and the AV sync behavior. setVideoPath routes player
 * messages and render start into handleMediaMessage and handleRenderStart. Play state lives in the
 * `playing` flag, which updatePlayState sets before it refreshes the controls, notifies callbacks
 * and, when playing, restarts a 30 ms progress loop on the main handler. start and resume do
 * nothing until a click sets `started`; forceStart and forceResume skip that check.
 */
package com.ixvera.bi.videoeditor.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alrabex.api.common.BaseVideoView;
import com.alrabex.api.common.IBaseVideoScreenShot;
import com.alrabex.api.process.IFaceMeshAvatarListener;
import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper;
import com.alrabex.mediaprocess.VideoFilters;
import com.alrabex.svplayer.MediaPlayer;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.callback.MediaCallback;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.utils.Size2;
import com.ixvera.bi.videoeditor.widget.VePlayButton;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class BaseVideoPreviewFragment extends VEBaseFragment implements View.OnClickListener {

    private BaseVideoView videoView;
    private FrameLayout containerLayout;
    private static final String TAG = "BaseVideoPreviewFragment";
    /**
     * When true, a completion message restarts playback, and the progress loop can rewind early at
     * loopDuration.
     */
    private boolean loopPlay = false;
    /**
     * Values of zero or below turn off the early rewind in progressRunnable, so playback then
     * loops only on completion.
     */
    private long loopDuration = -1;
    /**
     * Set by onPause only when it interrupted playback, and cleared by onResume after it calls
     * forceResume.
     */
    private boolean resumeAfterPause;
    /**
     * Set true when a tap pauses playback; forceResume then skips restarting and clears the flag,
     * so a user pause survives a single pause/resume cycle.
     */
    private boolean pausedByUser = false;


    private String videoPath = "";

    private ImageView coverView;
    private VePlayButton playButton;
    private TextView startTipsView;
    private View operatorContainer;


    /**
     * Listeners for progress, play state, prepare and render events; adding the first one starts
     * the progress loop and removing the last one cancels it.
     */
    private List<MediaCallback> videoCallbacks = new LinkedList<>();
    private final AtomicBoolean playing = new AtomicBoolean(false);
    private boolean rotateEnabled = true;
    /**
     * Gate for start and resume; only onClick ever sets it to true.
     */
    private boolean started = false;
    /**
     * Once true, updatePlayControls never touches operatorContainer again, so it stays GONE.
     */
    private boolean operatorHidden = false;
    private VideoFilters videoFilter;

    /**
     * Reports position and duration to every callback, then reposts itself after 30 ms; it stops
     * rescheduling as soon as playback is not running, so startProgressUpdates must restart it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop.
            if (!isPlaying()) {
                Logger.info(TAG, "onProgress but not playing");
                return;
            }

            int curTime = videoView.getCurrentVideoPostion();
            int totalTime = videoView.getDuration();
            for (MediaCallback callback : videoCallbacks) {
                callback.onProgress(curTime, totalTime);
            }

            // With loopDuration 5000, a tick that reads curTime 5010 pauses, seeks to 0 and starts
            // again; the check only runs once per tick, so playback can pass the limit by up to a
            // tick.
            if (loopPlay && loopDuration > 0 && curTime >= loopDuration) {
                videoView.pause();
                videoView.seekTo(0);
                videoView.start();
            }
            getMainHandler().postDelayed(this, 30);
        }
    };
    private float volumeLevel = .0f;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_editor_base_video_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        // The flag may be set by setRotateEnabled before the view exists, so it is applied here
        // once the video view is found.
        if (rotateEnabled) {
            videoView.setRotateEnabled(rotateEnabled);
            videoView.setRotateDirection(true);
        }

        coverView = view.findViewById(R.id.preview_cover);

        containerLayout = (FrameLayout) view;

        operatorContainer = view.findViewById(R.id.operator_container);
        playButton = view.findViewById(R.id.start);
        startTipsView = view.findViewById(R.id.start_tips);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fallback color used when there are no arguments or the key is absent.
        int background = -15461356;
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            background = bundle.getInt("data_init_video_background", -15461356);
            // Must run before playback because it sets the path and installs the player message
            // and render-start listeners.
            setVideoPath(bundle.getString("data_init_video_path"));

            // Local variable that shadows the field; setVideoFilter stores it into the field.
            VideoFilters videoFilter = new VideoFilters(getContext());
            videoFilter.setMusic(bundle.getString("data_init_music_path"), bundle.getFloat("data_init_video_rate"),
                    bundle.getFloat("data_init_music_rate"), bundle.getInt("data_init_music_start_time"));
            setVideoFilter(videoFilter);
            loadCoverImage(bundle.getString("data_init_cover_path"));
            setLayoutMode(bundle.getInt("data_init_music_layout_mode", 1));
            setAvSyncBehavior(bundle.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            // Plays only if `started` is already true; otherwise nothing plays until the user
            // taps.
            start();
        }

        // The same color goes to both the video and the cover, so the area around the content
        // matches whichever of them is showing.
        videoView.setBackGroundColor(background);
        coverView.setBackgroundColor(background);
        videoView.setOnClickListener(this);

       videoView.setFaceMeshAvatarCallBack(new IFaceMeshAvatarListener() {
            @Override
            public void onRenderStart() {
                for (MediaCallback callback : videoCallbacks) {
                    callback.faceMeshAvatarLoaded();
                }
            }
        });
        coverView.setOnClickListener(this);
        operatorContainer.setOnClickListener(this);
    }

    public void setAvSyncBehavior(int videoBehavior) {
        Logger.info(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(videoBehavior);
    }

    public void setVideoBackgroundColor(int color) {
        videoView.setBackGroundColor(color);
        coverView.setBackgroundColor(color);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        if (coverView != null) {
            // Both branches pick FIT_CENTER. The bitmap must be non-null because its size is read.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            coverView.setImageBitmap(bitmap);
        }
    }

    public void loadCoverImage(String coverImage) {
        // Null or blank paths leave the current cover untouched.
        if (coverImage == null || coverImage.trim().isEmpty()) {
            return;
        }
        try {
            Glide.with(this).load(coverImage)
                    .placeholder(R.drawable.video_editor_bg_default_cover)
                    .fitCenter()
                    .into(coverView);
        } catch (Exception e) {
            // Only exceptions thrown while the request is built reach here; they are reported
            // through the shared report service.
            VideoEditorServices.getInstance().getReport().logException(e);
        }
    }

    public void setLayoutMode(int layoutMode) {
        videoView.setLayoutMode(layoutMode);
    }

    public void setAudioVolume(int pipelineId, float level) {
        videoView.setAudioVolume(pipelineId, level);
    }

    /**
     * Passing false does not make the container visible again at once; the next play-state change
     * shows it.
     */
    public void setOperatorHidden(boolean hidden) {
        this.operatorHidden = hidden;
        if (hidden) {
            operatorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        // A tap on the video, the cover or the overlay toggles between pause and resume.
        if (res == R.id.preview_video || res == R.id.preview_cover || res == R.id.operator_container) {
            // Setting this first lets the resume call below pass its `started` check on the first
            // tap.
            started = true;
            if (isPlaying()) {
                pausedByUser = true;
                pause();
            } else {
                pausedByUser = false;
                resume();
            }
        }
    }

    public void pause() {
        Logger.info(TAG, "pause");
        videoView.pause();
        updatePlayState(false);
    }

    /**
     * Order: set the flag, refresh the controls, notify callbacks, then on play restart the
     * progress loop. On stop the loop ends on its own at the next tick because isPlaying is false.
     */
    private void updatePlayState(boolean play) {
        playing.set(play);
        updatePlayControls(play);
        if (play) {
            for (MediaCallback callback : videoCallbacks) {
                callback.onStartPlay();
            }
            startProgressUpdates();
        } else {
            for (MediaCallback callback : videoCallbacks) {
                callback.onStopPlay();
            }
        }
    }

    private void updatePlayControls(boolean play) {
        if (play) {
            playButton.showPlaying();
            if (!operatorHidden) {
                operatorContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            playButton.showStopped();
            if (!operatorHidden) {
                operatorContainer.setVisibility(View.VISIBLE);
                // The start tips show only until the first tap.
                if (started) {
                    startTipsView.setVisibility(View.INVISIBLE);
                } else {
                    startTipsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 为视频信息列表添加回调
     */
    public void addVideoListener(MediaCallback callback) {
        if (callback == null) {
            return;
        }

        // When the list was empty no loop was pending, so one starts here; if nothing is playing
        // it ends at its first tick.
        boolean shouldStartProgress = videoCallbacks.isEmpty();
        videoCallbacks.add(callback);
        if (shouldStartProgress) {
            startProgressUpdates();
        }
    }

    /**
     * Cancels the progress loop, stops playback and detaches player listeners so no message
     * reaches a destroyed fragment, then drops all pending main-handler work, including a delayed
     * cover hide.
     */
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        if (progressRunnable != null) {
            getMainHandler().removeCallbacks(progressRunnable);
        }

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        if (coverView != null) {
            coverView.setImageBitmap(null);
        }
        getMainHandler().removeCallbacksAndMessages(null);
    }

    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        // A resume is recorded only if playback was running; pause() then clears the flag and
        // notifies callbacks.
        if (isPlaying()) {
            resumeAfterPause = true;
            this.pause();
        }
        // Clears every pending callback and message on the main handler, which includes the
        // progress loop.
        getMainHandler().removeCallbacksAndMessages(null);
    }

    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // forceResume skips the `started` check but honors pausedByUser.
        if (resumeAfterPause) {
            forceResume();
            resumeAfterPause = false;
        }
        // only recovery status if the view is start
        if (playing.get() && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.INVISIBLE);
            coverView.setImageDrawable(null);
        }
    }

    public void setVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.errorFormat(TAG, "setVideoPath videoPath is empty", "");
            return;
        }
        // Looks for a model folder next to the video; for example, /a/b/clip.mp4 gives
        // /a/b/model/of_face, which is passed on only if it exists.
        File modelFile = new File(new File(path).getParent() + File.separator + "model" + File.separator + "of_face");
        if (modelFile.exists()) {
            videoView.setOFModelPath(modelFile.getPath());
        }

        videoView.setVideoPath(path);
        videoPath = path;
        BaseVideoPreviewFragment fragment = this;
        // The lambdas forward player events to this fragment's handlers.
        videoView.setMediaPlayerListener((msg) -> fragment.handleMediaMessage(msg));
        videoView.setOnRenderStartListener((player) -> fragment.handleRenderStart(player));
        // The cover stays visible until handleRenderStart hides it, unless playback is already
        // running.
        if (!playing.get()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    // Message codes sent by the player's MediaPlayerListener
    private void handleMediaMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                // The flag is cleared at once so isPlaying turns false at once; the control and
                // callback update is posted to the main handler.
                if (playing.get()) {
                    playing.set(false);
                }
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState(false);
                    }
                });
                break;
            case 5:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case 1:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 2:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 6:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case 7:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case 3:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (MediaCallback callback : videoCallbacks) {
                    callback.onPrepared();
                }
                break;
            case 4:
                Logger.info(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // Re-arms the progress loop. Completion while playing then either restarts the
                // player for looping or reports a stop.
                startProgressUpdates();
                if (playing.get()) {
                    if (loopPlay) {
                        videoView.start();
                    } else {
                        updatePlayState(false);
                    }
                }
                break;
        }
    }

    /**
     * Callbacks are notified right away, while the cover is hidden and its drawable released 80 ms
     * later on the main handler.
     */
    private void handleRenderStart(MediaPlayer mp) {
        Logger.info(TAG, "onRenderStart");
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coverView.setVisibility(View.INVISIBLE);
                coverView.setImageDrawable(null);
            }
        }, 80);

        for (MediaCallback callback : videoCallbacks) {
            callback.onRenderStart();
        }
    }

    /**
     * 根据uniqueid删除对应的音频。
     */
    public void removeAudio(int uniqueid) {
        videoView.removeAudio(uniqueid);
    }

    /**
     * 删除videoCallback
     */
    public void removeVideoListener(MediaCallback callback) {
        // Removing the last listener cancels the progress loop even while the video is playing.
        videoCallbacks.remove(callback);
        if (videoCallbacks.isEmpty()) {
            getMainHandler().removeCallbacks(progressRunnable);
        }
    }

    /**
     * Continues from the current position without seeking. If start throws, the exception is
     * printed and the play state is left unchanged.
     */
    public void resume() {
        if (!started) {
            return;
        }

        coverView.setVisibility(View.INVISIBLE);

        Logger.info(TAG, "resume");
        try {
            videoView.start();
            updatePlayState(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long seekTime) {
        Logger.info(TAG, "seekTo time:" + seekTime);
        // The time is narrowed to int before it reaches the player.
        videoView.seekTo((int) seekTime);
    }

    /**
     * 视频循环播放最大截止时间
     */
    public void setLoopDuration(long loopDuration) {
        Logger.info(TAG, "setLoopDuration duration:" + loopDuration);
        this.loopDuration = loopDuration;
    }

    public void setLoopPlay(boolean loopPlay) {
        Logger.info(TAG, "setLoopPlay loop:" + loopPlay);
        this.loopPlay = loopPlay;
    }

    public void setVideoFilter(VideoFilters musicFilter) {
        videoView.setVFilters(musicFilter);
        this.videoFilter = musicFilter;
    }

    /**
     * The pair's first item is the video size and its second the container size. Only the
     * container is resized, then the video layout is updated; nothing happens before the view
     * exists.
     */
    public void setVideoSize(Pair<Size2, Size2> videoSize) {
        if (videoSize == null) {
            return;
        }
        Size2 video = videoSize.first;
        Size2 container = videoSize.second;
        Logger.info(TAG, "setVideoSize videoSize: " + video.toString() + ", containerSize:" + container.toString());
        if (containerLayout != null) {
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            layoutParams.height = container.getHeight();
            layoutParams.width = container.getWidth();
            containerLayout.setLayoutParams(layoutParams);

            videoView.updateVideoLayout(1, video.getWidth(), video.getHeight());
        }
    }

    /**
     * Unlike resume, this always seeks to 0 before playing; it is ignored until a tap has set
     * `started`.
     */
    public void start() {
        if (!started) {
            return;
        }

        coverView.setVisibility(View.INVISIBLE);

        Logger.info(TAG, "start");
        videoView.seekTo(0);
        videoView.start();
        updatePlayState(true);
    }

    public void startRepeatRender() {
        Logger.info(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    /**
     * Pauses, which clears `playing`, and then shows the cover over the last frame.
     */
    public void stop() {
        Logger.info(TAG, "stop");
        pause();
        if (!playing.get()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只显示封面图片，不播放
     */
    public void showCoverView() {
        coverView.setVisibility(View.VISIBLE);
    }

    public void stopRepeatRender() {
        Logger.info(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public void disableMagicAudioCache() {
        videoView.disableMagicAudioCache();
    }

    public void stopPlayAudio(int index, int uniqueId) {
        videoView.stopPlayAudio(index, uniqueId);
    }

        public RectF getCurrentVideoRect() {
        return videoView.getCurrentVideoRect();
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        if (videoView != null) {
            videoView.enableAudioFrequencyCalculate(enable);
        }
    }

    /**
     * Integer.MIN_VALUE is returned as a sentinel when the view has not been created.
     */
    public int getAudioFrequencyData(float[] frequency, int offset) {
        if (videoView != null) {
            return videoView.audioFrequencyData(frequency, offset);
        }
        return Integer.MIN_VALUE;
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public boolean isPlaying() {
        return playing.get();
    }

    public int addMagicAudioToPlay(int pid, String[] magicFiles) {
        return videoView.addMagicAudioToPlay(pid, magicFiles);
    }

    public int addEffectAudioToPlay(int pip, String[] videoNames) {
        return videoView.addEffectAudioToPlay(pip, videoNames);
    }

    public int addErasureAudioToPlay(int pip) {
        return videoView.addErasureAudioToPlay(pip);
    }

    public int addAudioFileToPlay(String path, long offset, long tartOffset, boolean encrypt, long playStart) {
        return videoView.addAudioFileToPlay(path, offset, tartOffset, encrypt, playStart);
    }

    public void removeAudio(int uniqueid, boolean containsDownload) {
        videoView.removeAudio(uniqueid, containsDownload);
    }

    /**
     * The video size comes from layout params, which may hold MATCH_PARENT or WRAP_CONTENT
     * constants; the container uses its measured width and its current height.
     */
    public Pair<Size2, Size2> getVideoSize() {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        Size2 videoSize = new Size2(layoutParams.width, layoutParams.height);
        Size2 containerSize = new Size2(containerLayout.getMeasuredWidth(), containerLayout.getHeight());
        Logger.info(TAG, "getVideoSize videoSize: " + videoSize.toString() + ", containerSize:" + containerSize.toString());
        return new Pair<>(videoSize, containerSize);
    }

    public int getDuration() {
        Logger.info(TAG, "getDuration");
        return videoView.getDuration();
    }

    /**
     * Skips the `started` check and leaves the cover as it is. It restarts playback only if the
     * last pause was not a user tap, and clears that mark either way.
     */
    public void forceResume() {
        Logger.info(TAG, "forceResume");
        try {
            if (!pausedByUser) {
                videoView.start();
                updatePlayState(true);
            }
            pausedByUser = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as start without the `started` check: hides the cover, seeks to 0 and marks playback as
     * running.
     */
    public void forceStart() {
        Logger.info(TAG, "forceStart");
        coverView.setVisibility(View.INVISIBLE);
        videoView.seekTo(0);
        videoView.start();
        updatePlayState(true);
    }

    public VideoFilterWrapper getVideoFilterWrapper() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public VideoFilters getVideoFilter() {
        return videoFilter;
    }

    public boolean haveMicAudio() {
        return videoView.haveMicAudio();
    }

    public void takeScreenShot(IBaseVideoScreenShot screenShot) {
        videoView.takeScreenShot(screenShot);
    }

    /**
     * Ignored before the view exists; unlike setRotateEnabled, the listener is not kept for later.
     */
    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener listener) {
        if (videoView != null) {
            videoView.setOnErrorListener(listener);
        }
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        Logger.info(TAG, "setRotateEnabled:" + rotateEnabled);
        this.rotateEnabled = rotateEnabled;
        if (videoView != null) {
            videoView.setRotateEnabled(rotateEnabled);
        }
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    /**
     * Pauses only the player; `playing`, the controls and the callbacks are left alone, so
     * isPlaying stays true and the progress loop keeps running.
     */
    public void pausePlayback() {
        videoView.pause();
    }

    private void startProgressUpdates() {
        // Removing before posting keeps a single pending runnable however often this is called.
        getMainHandler().removeCallbacks(progressRunnable);
        getMainHandler().postDelayed(progressRunnable, 30);
    }
}
