/*
 * Declares the controls a video editor preview offers: playback start, pause, seek and loop,
 * mixing of added audio tracks with their own volumes, video filters, speed, repeated rendering
 * and output sizing. MediaCallback listeners are added and removed here to receive playback
 * events. Only signatures are declared, so call order and threading are set by the implementing
 * class.
 */
package com.ixvera.bi.videoeditor.callback;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Pair;

import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper;
import com.alrabex.mediaprocess.VideoFilters;
import com.ixvera.bi.videoeditor.utils.Size2;

/**
 * 媒体播放功能集合
 */
public interface EffectHolder {
    /**
     * 从头开始视频播放
     */
    void start();

    /**
     * 继续视频播放
     */
    void resume();


    /**
     * 暂停视频播放
     */
    void pause();

    /**
     * 查询当前视频是否正在播放
     */
    boolean isPlaying();


    /**
     * 得到当前视频的播放位置
     */
    int getCurrentVideoPosition();

    /**
     * 获取视频时间
     */
    int getDuration();


    /**
     * 设置源视频播放的声音
     */
    void setVideoVolume(float volume);

    /**
     * Sets the source video level and the added audio level in one call, where setVideoVolume and
     * setAudioVolume each set only one of them.
     */
    void setVolume(float videoVolume, float audioVolume);

    /**
     * 停止播放
     */
    void stop();

    void seekTo(long presentationTimeUs);

    /**
     * 是否开启循环
     */
    void setLoopPlay(boolean isLoop);

    /**
     * 方法描述：播放音频文件
     */
    int addAudioFileToPlay(String audioPath, long startTimeUs, long endTimeUs, boolean isLoop, long loopStartTimeUs);

    /**
     * 方法描述：播放特效音乐
     */
    int addEffectAudioToPlay(int effectType, String[] audioPaths);

    /**
     * 方法描述：播放魔法音乐
     */
    int addMagicAudioToPlay(int effectType, String[] audioPaths);

    /**
     * 设置添加的音频播放的声音
     */
    void setAudioVolume(int audioType, float volume);

    /**
     * 设置合成背景音乐的音量
     */
    void setBackgroundMusicVolume(float volume);

    /**
     * 方法描述：播放跟随视频消除的音乐
     */
    int addErasureAudioToPlay(int effectType);

    /**
     * 停止播放音频文件
     */
    void removeAudio(int audioType);

    /**
     * 停止播放音频文件
     */
    void removeAudio(int audioType, boolean isEffectAudio);

    /**
     * Counterpart of addVideoListener; pass the same MediaCallback instance that was added.
     */
    void removeVideoListener(MediaCallback callback);

    String getAudioFilePath();

    void setLoopDuration(long duration);

    void startRepeatRender();

    void stopRepeatRender();

    void renderLastFrame();

    Point getVideoPosition();

    /**
     * Registers a MediaCallback for the start, first render, stop, prepared and progress events
     * declared on that interface.
     */
    void addVideoListener(MediaCallback listener);

    boolean haveMicAudio();

    void setMediaInfoRequireListener(IMediaInfoRequireListener listener);

    void setSpeed(float value);

    VideoFilters getVideoFilter();

    VideoFilterWrapper getVideoFilterWrapper();

    /**
     * 设置图像滤镜
     */
    void setVideoFilter(VideoFilters filter);

    void disableMagicAudioCache();

    /**
     * 停止播放音频
     */
    void stopPlayAudio(int type, int delay);

    /**
     * 设置视频合成宽高
     */
    void setVideoSize(Pair<Size2, Size2> videoSizes);


    Pair<Size2, Size2> getVideoSize();

    RectF getCurrentVideoRect();
}
