/*
 * Hosts a BaseVideoView under a cover ImageView and turns the player's message codes and
 * render-start event into MediaCallback notifications for any number of listeners. The playing
 * flag is set only through dispatchPlayState. It controls the 30 ms progress loop posted on a
 * lazily created Handler, what happens at completion, and whether the cover is shown again. Setup
 * follows the fragment lifecycle: onCreate reads the cover and video paths from the arguments, and
 * onViewCreated binds the views and loads both. When arguments are present, onActivityCreated then
 * applies the filter, volume, layout mode and sync behavior from them and starts playback. onPause
 * pauses a playing video and marks a pending resume, which onResume carries out once.
 */
package com.vi.minivideo.main.camera.edit;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.alrabex.api.common.BaseVideoView;
import com.alrabex.api.common.IBaseVideoScreenShot;
import com.alrabex.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.alrabex.mediaprocess.VideoFilters;
import com.alrabex.svplayer.MediaPlayer;
import com.vi.baseui.basecomponent.BaseFragment;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoSize;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;
import java.util.List;

import logging.Logger;

/**
 * 视频预览视图（包含封面显示), 支持带旋转动画
 */
public class BaseVideoPreviewFragment extends BaseFragment {

    private static final String TAG = "BaseVideoPreviewFragment";

    /**
     * Root view of the inflated layout, cast in onViewCreated; setVideoSize resizes it through its
     * layout params.
     */
    private FrameLayout container;
    private BaseVideoView videoView;
    private ImageView coverView;
    /**
     * Starts empty, but onCreate may overwrite it with null when the arguments hold no path.
     */
    private String videoPath = "";
    private String coverPath;
    /**
     * Every player message and progress tick iterates this list. The progress loop is scheduled
     * when the first listener is added and cancelled when the last one is removed.
     */
    private List<MediaCallback> callbacks = new LinkedList<>();
    private boolean loopPlay;
    /**
     * Set by onPause when playback was running, or from outside; onResume consumes it once.
     */
    private boolean resumePending;
    private boolean rotateEnabled = true;
    /**
     * Mirrors the last state passed to dispatchPlayState rather than querying the player, so a
     * player that stops by itself is not reflected until code 4 arrives.
     */
    private boolean playing;

    private Handler handler;
    /**
     * -1 means unset and is never applied by onActivityCreated. Value 1 makes the cover fit inside
     * the view, and value 2 makes getCurrentVideoRect return the raw view bounds.
     */
    private int layoutMode = -1;
    private VideoFilters videoFilter;

    /**
     * The flag is written before any callback runs, so listeners calling isPlaying() see the new
     * state. Starting also restarts the progress loop; stopping leaves the runnable to end itself
     * on its next tick, when its isPlaying() check fails.
     */
    private void dispatchPlayState(boolean isPlaying) {
        this.playing = isPlaying;
        if (isPlaying) {
            for (MediaCallback callback : callbacks) {
                callback.onStartPlay();
            }
            startProgressUpdates();

        } else {
            for (MediaCallback callback : callbacks) {
                callback.onStopPlay();
            }

        }
    }

    private Handler getHandler() {
        if (handler == null) {
            // Created on first use with the calling thread's looper, so it must first be reached
            // from the main thread, as the lifecycle methods here do.
            handler = new Handler();
        }
        return handler;
    }

    /**
     * 处理视频播放回调
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case 3:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (MediaCallback callback : callbacks) {
                    callback.onPrepared();
                }
                break;
            case 4:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // Posts one more progress tick, which returns at once if playback is then stopped
                // because looping is off.
                startProgressUpdates();

                // 如果回调时已经结束播放就不刷新
                if (playing) {
                    // Each listener gets (duration, duration), so progress displays land exactly
                    // on the end even if the last 30 ms tick fell short of it.
                    for (MediaCallback callback : callbacks) {
                        final long duration = videoView.getDuration();
                        callback.onProgress(duration, duration);
                    }

                    if (loopPlay) {
                        // Looping restarts the player without a state dispatch: playing stays
                        // true, and no onStopPlay/onStartPlay pair is sent between loops.
                        videoView.start();
                    } else {
                        dispatchPlayState(false);
                    }
                }
                break;
            case -1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                break;

            case 6:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;

            case 5:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;

            case 1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 2:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
        }
    }

    private void handleRenderStart(MediaPlayer mp) {
        MLog.debug(TAG, "onRenderStart");
        // 延迟隐藏封面
        getHandler().postDelayed(() -> hideCover(), 80);
        for (MediaCallback callback : callbacks) {
            callback.onRenderStart();
        }
    }

    private void startProgressUpdates() {
        // Removing before posting keeps repeated calls from stacking two loops; the first tick
        // comes 30 ms later.
        getHandler().removeCallbacks(progressRunnable);
        getHandler().postDelayed(progressRunnable, 30);
    }

    private void hideCover() {
        // INVISIBLE keeps the cover's layout space, so the container's layout does not change when
        // it hides.
        coverView.setVisibility(View.INVISIBLE);

    }

    /**
     * 清除所有回调并停止进度刷新
     */
    public void clearVideoListeners() {
        callbacks.clear();
        getHandler().removeCallbacks(progressRunnable);
    }

    /**
     * 播放时每30毫秒回调一次进度
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // This is the only exit of the loop. Once it returns nothing reposts, so only
            // startProgressUpdates can restart the loop.
            if (!isPlaying()) {
                MLog.debug(TAG, "onProgress but not playing");
                return;
            }
            final int currentPostion = videoView.getCurrentVideoPostion();
            final int duration = videoView.getDuration();

            for (MediaCallback callback : callbacks) {
                callback.onProgress(currentPostion, duration);
            }
            // Reposts itself, giving one progress callback per listener roughly every 30 ms while
            // playing.
            getHandler().postDelayed(this, 30);
        }
    };
    private float rotation = 0;

    /**
     * 旋转90度
     */
    public void rotate() {
        // Steps through 0, -90, -180 and -270; the fourth call gives -360 % -360, which wraps back
        // to zero. The animation itself is done by videoView.startRotate.
        float end = (rotation + -90) % -360;
        rotation = end;

        videoView.startRotate();

    }

    /**
     * 设置音视频同步方式
     */
    public void setAvSyncBehavior(int avSyncBehaviorForFrameLagging) {
        MLog.debug(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(avSyncBehaviorForFrameLagging);
    }

    public void setCoverDrawable(Drawable drawable) {
        if (coverView != null) {
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            coverView.setImageDrawable(drawable);
        }
    }

    public void loadCover(String path) {
        loadCoverRotated(path, 0);
    }

    public void loadCoverRotated(String coverPath, int rotation) {
        // Does nothing before onViewCreated binds the cover or when the path is null or empty.
        if (coverView != null && !TextUtils.isEmpty(coverPath)) {
            RequestBuilder<Drawable> requestOptions = Glide.with(coverView).load(coverPath)
                    .placeholder(R.drawable.bg_default_local)
                    .error(R.drawable.bg_default_local);
            // Layout mode 1 fits the whole image inside the view; any other mode crops it to fill
            // the view.
            if (layoutMode == 1) {
                requestOptions = requestOptions.fitCenter();
            } else {
                requestOptions = requestOptions.centerCrop();
            }
            // Disk and memory caching are both off, so a file rewritten at the same path is read
            // again. The image is rotated by the given degrees, 0 for loadCover.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new Rotate(rotation))
                    .into(coverView);
        }
    }

    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }

    /**
     * 设置是否支持旋转
     */
    public void setRotateEnabled(boolean rotateEnabled) {
        MLog.debug(TAG, "setRotateEnabled  %s", rotateEnabled);
        this.rotateEnabled = rotateEnabled;
    }

    public void setRotateAngle(int angle) {
        this.videoView.setLastRotateAngle(angle);
    }

    /**
     * 设置显示的模式
     */
    public void setLayoutMode(int layoutMode) {
        MLog.info(TAG, "set layout mode " + layoutMode);
        this.layoutMode = layoutMode;
        videoView.updateVideoLayout(layoutMode);
    }

    /**
     * 预览视频
     */
    public void setVideoPath(String path) {
        // A null or empty path is ignored, leaving the previous path and listeners in place.
        if (TextUtils.isEmpty(path)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }
        videoView.setVideoPath(path);
        videoPath = path;
        // Listeners are attached on every successful call, so playback events are only delivered
        // once a path has been set.
        videoView.setMediaPlayerListener(this::handleMessage);
        videoView.setOnRenderStartListener(this::handleRenderStart);
        // The cover comes back for a newly set path only while nothing is playing.
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }

    }

    public int addAudioFileToPlay(String soundFilePath, long audioStreamStartTimeMs, long audioStreamEndTimeMs, boolean isLoopToVideoStreamDuration, long playerAudioDuration) {
        return videoView.addAudioFileToPlay(soundFilePath, audioStreamStartTimeMs, audioStreamEndTimeMs, isLoopToVideoStreamDuration, playerAudioDuration);
    }

    public void addVideoListener(MediaCallback listener) {
        if (listener == null) {
            return;
        }
        // The loop is scheduled only when the list goes from empty to non-empty; later listeners
        // join the ticks already running.
        boolean needScheduleProgress = callbacks.isEmpty();
        callbacks.add(listener);
        if (needScheduleProgress) {
            startProgressUpdates();
        }
    }

    /**
     * 在容器中的相对位置
     */
    public RectF getCurrentVideoRect() {
        RectF result;
        // Mode 2 returns the view's own bounds, shifted by its translation.
        if (layoutMode == 2) {
            final float videoLeft = videoView.getLeft() + videoView.getTranslationX();
            final float videoTop = videoView.getTop() + videoView.getTranslationY();
            final float videoRight = videoLeft + videoView.getWidth();
            final float videoBottom = videoTop + videoView.getHeight();
            result = new RectF(videoLeft, videoTop, videoRight, videoBottom);
        } else {
            // Otherwise the video is taken to fill the view's width, with its height derived from
            // the aspect ratio and centred vertically. The ratio comes from the player's video
            // rect, else from the video dimensions, else 1. For example, a 1080x1920 view at the
            // origin with 1280x720 video gives ratio 0.5625, height 607.5, top (1920-607.5)/2 =
            // 656.25, and the rect (0, 656.25, 1080, 1263.75).
            RectF videoRect = videoView.getCurrentVideoRect();
            float videoHeightRatio = 1;
            if (videoRect != null) {
                videoHeightRatio = videoRect.height() / videoRect.width();
            } else if (videoView.getVideoWidth() > 0) {
                videoHeightRatio = videoView.getVideoHeight() / (float) videoView.getVideoWidth();
            }

            final float videoHeight = videoView.getWidth() * videoHeightRatio;

            final float videoLeft = videoView.getLeft() + videoView.getTranslationX();
            final float videoTop = videoView.getTop() + videoView.getTranslationY() + (videoView.getHeight() - videoHeight) * .5f;
            final float videoRight = videoLeft + videoView.getWidth();
            final float videoBottom = videoTop + videoHeight;

            result = new RectF(videoLeft, videoTop, videoRight, videoBottom);
        }
        Logger.debug(TAG, "getCurrentVideoRect : " + result);
        return result;
    }

    /**
     * 获取视频的时长
     */
    public int getDuration() {
        MLog.debug(TAG, "getDuration");
        return videoView.getDuration();
    }

    /**
     * 获取视频和容器大小
     *
     * @return pair的第一个是视频大小， 第二个是容器的大小
     */
    public Pair<VideoSize, VideoSize> getVideoSize() {
        VideoSize videoSize = new VideoSize(videoView.getLayoutParams().width,
                videoView.getLayoutParams().height);
        VideoSize containerSize = new VideoSize(container.getMeasuredWidth(),
                container.getHeight());
        MLog.debug(TAG, "getVideoSize [videoSize:%s, containerSize:%s]", videoSize.toString(), containerSize.toString());
        return new Pair<>(videoSize, containerSize);
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 暂停
     */
    public void pause() {
        MLog.debug(TAG, "pause");
        videoView.pause();
        // Dispatches a stop even if the player was not playing, so listeners may see onStopPlay
        // more than once.
        dispatchPlayState(false);
    }

    public void removeVideoListener(final MediaCallback listener) {
        callbacks.remove(listener);
        // Cancelling when the list empties pairs with the empty check in addVideoListener.
        if (callbacks.isEmpty()) {
            getHandler().removeCallbacks(progressRunnable);
        }
    }

    /**
     * 播放
     */
    public void resume() {
        MLog.debug(TAG, "resume");
        videoView.start();
        dispatchPlayState(true);
    }

    /**
     * 跳转到指定位置
     */
    public void seekTo(long time) {
        MLog.debug(TAG, "seekTo [time:%d]", time);
        // The long time is cast to int before it reaches the player.
        videoView.seekTo((int) time);
    }

    /**
     * 设置是否循环播放
     */
    public void setLoopPlay(boolean loopPlay) {
        MLog.debug(TAG, "setLoopPlay");
        this.loopPlay = loopPlay;
    }

    public void setVideoFilter(VideoFilters videoFilter) {
        this.videoView.setVFilters(videoFilter);
        this.videoFilter = videoFilter;
    }

    public void setVideoSize(Pair<VideoSize, VideoSize> size) {
        // A null pair is ignored, and nothing is resized before onViewCreated has bound the
        // container. The current layoutMode, possibly -1, is passed on with the new video
        // dimensions.
        if (size == null) {
            return;
        }
        VideoSize videoSize = size.first;
        VideoSize containerSize = size.second;
        MLog.debug(TAG, "setVideoSize [videoSize:%s, containerSize:%s]", videoSize.toString(), containerSize.toString());
        if (null != container) {
            ViewGroup.LayoutParams containerLp = container.getLayoutParams();
            containerLp.height = containerSize.getHeight();
            containerLp.width = containerSize.getWidth();
            container.setLayoutParams(containerLp);
            videoView.updateVideoLayout(layoutMode, videoSize.getWidth(), videoSize.getHeight());
        }
    }

    /**
     * 播放（从头开始）
     */
    public void start() {
        MLog.debug(TAG, "start");
        // Seeking to 0 first makes start replay from the beginning, unlike resume, which continues
        // from the current position.
        videoView.seekTo(0);
        videoView.start();
        dispatchPlayState(true);
    }

    /**
     * 启动连续显示模式
     */
    public void startRepeatRender() {
        MLog.debug(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    /**
     * 暂停并显示封面
     */
    public void stop() {
        pause();
        // pause() always clears playing, so stop shows the cover every time.
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 停止连续显示模式
     */
    public void stopRepeatRender() {
        MLog.debug(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public void takeScreenShot(IBaseVideoScreenShot screenShot, float screenShotRatio) {
        // Both screenshot variants do nothing before the view is bound.
        if (videoView != null) {
            videoView.takeScreenShot(screenShot, screenShotRatio);
        }
    }

    public void takeScreenShot(int msec, IBaseVideoScreenShot screenShot, float screenShotRatio) {
        if (videoView != null) {
            videoView.takeScreenShotAtTime(msec, screenShot, screenShotRatio);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public VideoFilters getVideoFilter() {
        return videoFilter;
    }

    public float getRotateAngle() {
        return videoView.getCurrentRotateAngle();
    }

    public PlayerFilterSessionWrapper getVideoFilterWrapper() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int addEffectAudioToPlay(int audioVolume, String[] paths) {
        return videoView.addEffectAudioToPlay(audioVolume, paths);
    }

    public int addMagicAudioToPlay(int audioVolume, String[] paths) {
        return videoView.addMagicAudioToPlay(audioVolume, paths);
    }

    public int addErasureAudioToPlay(int audioVolume) {
        return videoView.addErasureAudioToPlay(audioVolume);
    }

    public boolean haveMicAudio() {
        return videoView.haveMicAudio();
    }

    public void setAudioVolume(int audioSession, float videoVolume) {
        videoView.setAudioVolume(audioSession, videoVolume);
    }

    public void removeAudio(int audioSession) {
        videoView.removeAudio(audioSession);
    }

    public void stopPlayAudio(int audioSession, int delay) {
        videoView.stopPlayAudio(audioSession, delay);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        int colorBackground = getResources().getColor(R.color.video_default_bg);
        if (args != null) {
            colorBackground = args.getInt("data_init_video_background", colorBackground);
            // The path from the arguments is set again here, after onViewCreated has already
            // applied the one read in onCreate.
            setVideoPath(args.getString("data_init_video_path"));
            // The filter is built from the music keys; missing keys read as null or 0 through the
            // Bundle defaults.
            VideoFilters repostFilter = new VideoFilters(BasicConfig.getInstance().getAppContext());

            repostFilter.setMusic(
                    args.getString("data_init_music_path"),
                    args.getFloat("data_init_video_rate"),
                    args.getFloat("data_init_music_rate"),
                    args.getInt("data_init_music_start_time"));
            setVideoFilter(repostFilter);
            loadCover(args.getString("data_init_cover_path"));
            setVideoPath(videoPath = getArguments().getString("data_init_video_path"));
            // -1.0 is the default for a missing key. Comparing string forms means any other value,
            // including 0, is applied as the video volume.
            float volume = getArguments().getFloat("volume_video", -1.0F);
            if (!Float.toString(-1.0F).equals(Float.toString(volume))) {
                videoView.setVideoVolume(volume);
            }
            // With arguments present, the layout mode defaults to 1. It is stored after start()
            // and applied by setLayoutMode just below.
            this.layoutMode = args.getInt("data_init_music_layout_mode", 1);
            setAvSyncBehavior(args.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            start();
        }
        if (this.layoutMode >= 0) {
            setLayoutMode(layoutMode);
        }

        // The color comes from the arguments or the default color resource; it is applied to both
        // the video view and the cover.
        videoView.setBackGroundColor(colorBackground);
        coverView.setBackgroundColor(colorBackground);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_video_preview, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            coverPath = getArguments().getString("data_init_cover_path");
            videoPath = getArguments().getString("data_init_video_path");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        // Listeners are cleared and the player listeners detached before teardown finishes, so no
        // callback reaches a listener after destruction.
        callbacks.clear();
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }

        if (coverView != null) {
            coverView.setImageBitmap(null);
        }

        // Also drops any cover-hide post still pending from handleRenderStart.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.debug(TAG, "onPause");
        // A pending resume is marked only for a video that was actually playing, so a video the
        // user paused stays paused on return.
        if (isPlaying()) {
            this.resumePending = true;
            pause();
        }
        // Clears the progress loop and any delayed cover hide while the fragment is in the
        // background.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after resuming, so the next onResume does nothing unless onPause or
        // setResumePending sets it again.
        if (this.resumePending) {
            resume();
            this.resumePending = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        // Rotation is configured on the view only here, so setRotateEnabled has an effect only
        // when it is called before onViewCreated.
        if (this.rotateEnabled) {
            videoView.setRotateEnabled(rotateEnabled);
            videoView.setRotateDirection(true);
        }

        coverView = view.findViewById(R.id.preview_cover);
        container = (FrameLayout) view;

        // Uses the paths read in onCreate; a null cover or video path is skipped.
        if (coverPath != null) {
            loadCover(coverPath);
        }

        if (videoPath != null) {
            setVideoPath(videoPath);
        }
    }

}
