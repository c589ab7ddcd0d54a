package com.alrabex.api.common;

import com.alrabex.api.process.IFaceMeshAvatarListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.gpuimagefilter.filter.FilterCenter;
import com.alrabex.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.alrabex.mediaprocess.VideoFilters;
import com.alrabex.svplayer.MediaPlayer;
import com.alrabex.ymrmodel.YYMediaSample;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the media SDK's video player view (com.alrabex.api.common.BaseVideoView). There is
 * no decoder or GL surface here: the view keeps the play clock of the file set on it (duration and
 * size as the platform reads them), reports prepared / render start / error on the main thread,
 * runs its filter session on a frame of the video size every 33 ms while playing, keeps the audio
 * tracks added to it, and takes screenshots as blank frames of the video size.
 */
public class BaseVideoView extends FrameLayout {
    private static final String TAG = "BaseVideoView";
    private static final long FRAME_MS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnRenderStartListener onRenderStartListener;
    private IFaceMeshAvatarListener faceMeshAvatarListener;
    private MediaPlayer.MediaPlayerListener mediaPlayerListener;
    private IMediaInfoRequireListener mediaInfoRequireListener;
    private PlayerFilterSessionWrapper filterSession;
    private VideoFilters videoFilters;

    private String videoPath;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private boolean prepared;
    private boolean playing;
    private boolean renderStarted;
    private long positionMs;
    private long startedAt;
    private float speed = 1f;
    private float videoVolume = 1f;
    private float musicVolume = 1f;
    private int backgroundColor;
    private int layoutMode;
    private float rotateAngle;
    private boolean rotateEnabled;
    private boolean rotateClockwise;

    private final Map<Integer, String> audios = new HashMap<>();
    private final Map<Integer, Float> audioVolumes = new HashMap<>();
    private int lastAudioId = 0;
    private String audioFilePath;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            renderFrame();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        prepared = false;
        positionMs = 0;
        if (path == null || !new File(path).isFile()) {
            handler.post(() -> {
                if (onErrorListener != null) onErrorListener.onError(player, 1, -1004);
            });
            return;
        }
        readMetadata(path);
        handler.post(() -> {
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(player);
        });
    }

    private void readMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            Log.w(TAG, "no metadata for " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void renderFrame() {
        if (filterSession == null) return;
        YYMediaSample sample = new YYMediaSample();
        sample.mWidth = videoWidth > 0 ? videoWidth : Math.max(getWidth(), 1);
        sample.mHeight = videoHeight > 0 ? videoHeight : Math.max(getHeight(), 1);
        sample.mTimestampMs = getCurrentVideoPostion();
        FilterCenter.getInstance().renderFrame(filterSession.getSessionId(), getContext(), sample);
    }

    public void start() {
        if (playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (!renderStarted) {
            renderStarted = true;
            handler.post(() -> {
                if (onRenderStartListener != null) onRenderStartListener.onRenderStart(player);
                if (faceMeshAvatarListener != null) faceMeshAvatarListener.onRenderStart();
            });
        }
        handler.post(frameTick);
    }

    public void pause() {
        positionMs = getCurrentVideoPostion();
        playing = false;
        handler.removeCallbacks(frameTick);
    }

    public void stopPlayback() {
        pause();
        prepared = false;
        renderStarted = false;
        positionMs = 0;
        if (filterSession != null) {
            FilterCenter.getInstance().releaseFilters(filterSession.getSessionId());
        }
    }

    public void seekTo(int ms) {
        positionMs = Math.max(0, ms);
        startedAt = SystemClock.uptimeMillis();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The play position: where playback was left plus the time played since, within the duration. */
    public int getCurrentVideoPostion() {
        long pos = positionMs;
        if (playing) pos += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        if (duration > 0) pos = Math.min(pos, duration);
        return (int) pos;
    }

    public int getCurrentPosition() {
        return getCurrentVideoPostion();
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void renderLastFrame() {
        renderFrame();
    }

    public void startRepeatRender() {
        handler.post(frameTick);
    }

    public void stopRepeatRender() {
        handler.removeCallbacks(frameTick);
    }

    public void enableFilterSession(boolean enable) {
        if (enable && filterSession == null) filterSession = new PlayerFilterSessionWrapper();
    }

    public PlayerFilterSessionWrapper getPlayerFilterSessionWrapper() {
        enableFilterSession(true);
        return filterSession;
    }

    public void setVFilters(VideoFilters filters) {
        videoFilters = filters;
    }

    public void setOFModelPath(String path) {
    }

    public void disableMagicAudioCache() {
    }

    public boolean supportAdaptivePlayback(String path) {
        return false;
    }

    public int addAudioFileToPlay(String path, long startMs, long endMs, boolean loop, long playStartMs) {
        audios.put(++lastAudioId, path);
        audioFilePath = path;
        return lastAudioId;
    }

    public int addMagicAudioToPlay(int volume, String[] paths) {
        audios.put(++lastAudioId, paths == null || paths.length == 0 ? null : paths[0]);
        return lastAudioId;
    }

    public int addEffectAudioToPlay(int volume, String[] paths) {
        return addMagicAudioToPlay(volume, paths);
    }

    public int addErasureAudioToPlay(int volume) {
        audios.put(++lastAudioId, null);
        return lastAudioId;
    }

    public void removeAudio(int audioId) {
        audios.remove(audioId);
        audioVolumes.remove(audioId);
    }

    public void removeAudio(int audioId, boolean fade) {
        removeAudio(audioId);
    }

    public void stopPlayAudio(int audioId, int fadeMs) {
        removeAudio(audioId);
    }

    public void setAudioVolume(int audioId, float volume) {
        audioVolumes.put(audioId, volume);
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public boolean haveMicAudio() {
        return false;
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
    }

    /** No audio is decoded here, so there is no spectrum: 0 values written. */
    public int audioFrequencyData(float[] data, int offset) {
        return 0;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setBackgroundMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setPlaybackSpeed(float speed) {
        positionMs = getCurrentVideoPostion();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    private boolean videoLayoutEnabled = true;

    public void setBackGroundColor(int color) {
        backgroundColor = color;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setAVSyncBehavior(int behavior) {
    }

    /** the player's own re-layout on size changes; off while the caller sizes the view itself */
    public void setVideoLayoutEnabled(boolean enabled) {
        videoLayoutEnabled = enabled;
    }

    public void updateVideoLayout(int mode) {
        layoutMode = mode;
    }

    public void updateVideoLayout(int mode, int width, int height) {
        layoutMode = mode;
    }

    public RectF getCurrentVideoRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setRotateDirection(boolean clockwise) {
        rotateClockwise = clockwise;
    }

    public void startRotate() {
        if (rotateEnabled) rotateAngle = (rotateAngle + (rotateClockwise ? 90 : -90) + 360) % 360;
    }

    public void setLastRotateAngle(int angle) {
        rotateAngle = angle;
    }

    public float getCurrentRotateAngle() {
        return rotateAngle;
    }

    public void takeScreenShot(IBaseVideoScreenShot callback) {
        takeScreenShot(callback, 1f);
    }

    public void takeScreenShot(IBaseVideoScreenShot callback, float scale) {
        takeScreenShotAtTime(getCurrentVideoPostion(), callback, scale);
    }

    public void takeScreenShotAtTime(int ms, IBaseVideoScreenShot callback, float scale) {
        int w = Math.max(1, (int) ((videoWidth > 0 ? videoWidth : getWidth()) * scale));
        int h = Math.max(1, (int) ((videoHeight > 0 ? videoHeight : getHeight()) * scale));
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(backgroundColor);
        handler.post(() -> callback.onScreenShot(frame));
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setFaceMeshAvatarCallBack(IFaceMeshAvatarListener listener) {
        faceMeshAvatarListener = listener;
    }

    public void setOnRenderStartListener(MediaPlayer.OnRenderStartListener listener) {
        onRenderStartListener = listener;
    }

    public void setMediaPlayerListener(MediaPlayer.MediaPlayerListener listener) {
        mediaPlayerListener = listener;
    }

    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        mediaInfoRequireListener = listener;
    }
}
