package com.ixvera.flowimage.videocompose;

import androidx.lifecycle.MutableLiveData;

import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.videocompose.export.EncoderProcessorFactory;

/**
 * @Description 视频合成接口
 */
public interface IVideoCompose {

    /**
     * 初始化视频合成参数
     * @param videoParam
     * @param options
     */
    void init(VideoParam videoParam, FlowImageOptions options);

    /**
     * 开始预览播放
     */
    void play();

    /**
     * 恢复预览播放
     */
    void resume();

    /**
     * 暂停合成视频
     */
    void pause();

    /**
     * 停止合成视频
     */
    void stop();

    /**
     * 执行合成视频
     */
    void doCompose();

    /**
     * 取消视频合成
     */
    void cancelCompose();

    /**
     * 判断视频是否处于合成状态
     * @return
     */
    boolean isComposing();

    /**
     * 判断视频是否正在预览播放
     * @return
     */
    boolean isPlaying();

    /**
     * 判断视频是否处于暂停状态
     * @return
     */
    boolean isPaused();

    /**
     * 获取当前播放视频的进度
     * @return
     */
    long getCurrentPlayPosition();

    /**
     * 释放预览播放资源
     */
    void destroy();

    /**
     * 设置背景音乐
     * @param musicPath
     * @param maxDuration
     * @return
     */
    MutableLiveData<Boolean> setMusicPathAndDuration(String musicPath, int maxDuration);

    /**
     * 获取背景音乐的时长
     * @return
     */
    int getBgMusicDuration();

    /**
     * 资源重置
     */
    void resetBgVideo();

    /**
     * 设置视频监听
     * @param onComposeListener
     */
    void setOnComposeListener(OnComposeListener onComposeListener);

    /**
     * 设置视频预览回调监听
     * @param onCustomFilterRenderCallback
     */
    void setOnPreviewRenderCallback(OnCustomFilterRenderCallback onCustomFilterRenderCallback);

    /**
     * 设置视频导出路径
     * @param outputVideoPath
     */
    void setOutputVideoPath(String outputVideoPath);

    /**
     * 设置执行器
     * @param encoderProcessorFactory
     */
    void setEncoderProcessorFactory(EncoderProcessorFactory encoderProcessorFactory);
}
