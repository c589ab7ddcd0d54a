/*
 * The contract for the edit preview player that effect panels work through. It covers the video
 * size pair, video filters, extra audio tracks, playback and seeking, render control, volume and
 * speed, listeners and screenshots. The audio adders return an int, and removeAudio, stopPlayAudio
 * and setAudioVolume take an int audio id. MediaCallback listeners are registered with
 * addVideoListener and taken off with removeVideoListener.
 */
package com.vi.minivideo.main.camera.edit.effect;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Pair;

import com.alrabex.api.common.IBaseVideoScreenShot;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.alrabex.mediaprocess.VideoFilter;
import com.alrabex.mediaprocess.VideoFilters;
import com.vi.minivideo.main.camera.VideoSize;
import com.vi.minivideo.main.camera.edit.MediaCallback;

/**
 * 代表一个多模态处理Model，代表一个效果的编辑
 *
 */
public interface EffectHolder {
    Pair<VideoSize, VideoSize> getVideoSize();

    void setVideoSize(Pair<VideoSize, VideoSize> videoSize);

    void setVideoFilter(VideoFilter filter);

    VideoFilters getVideoFilter();

    PlayerFilterSessionWrapper getVideoFilterWrapper();

    String getAudioFilePath();

    int addAudioFileToPlay(String filePath, long seekMs, long duration, boolean loop, long
            offsetUs);

    /**
     * Like the other audio adders, this returns an int; removeAudio, stopPlayAudio and
     * setAudioVolume take an int id.
     */
    int addEffectAudioToPlay(int volume, String[] filter);

    int addErasureAudioToPlay(int volume);

    int addMagicAudioToPlay(int volume, String[] filter);

    boolean haveMicAudio();

    void removeAudio(int id);

    void stopPlayAudio(int audioId, int taget);

    void setAudioVolume(int audioId, float volume);

    int getCurrentVideoPosition();

    int getDuration();

    void setVideoVolume(float volume);

    void setBackgroundMusicVolume(float volume);

    Point getVideoPosition();

    RectF getCurrentVideoRect();

    void start();

    void pause();

    void resume();

    boolean isPlaying();

    void seekTo(long position);

    void setMediainforequirelistener(IMediaInfoRequireListener mediaInfoRequireListener);

    void addVideoListener(MediaCallback mediaCallback);

    void removeVideoListener(MediaCallback mediaCallback);

    void setLoopPlay(boolean b);

    void startRepeatRender();

    void stopRepeatRender();

    void renderLastFrame();

    void setVolume(float videoVolume, float musicVolume);

    void setSpeed(float speed);

    /**
     * Both overloads take a scale for the capture; the second also takes an int target.
     */
    void takeScreenShot(IBaseVideoScreenShot takePictureCallback, float scale);

    void takeScreenShot(int target, IBaseVideoScreenShot takePictureCallback, float scale);
}
