/*
 * Playback events from BaseVideoPreviewFragment; progress arrives about every 30 ms while playing,
 * and once more at completion.
 */
package com.vi.minivideo.main.camera.edit;

public interface MediaCallback {

    /**
     * 准备好了播放
     */
    void onPrepared();

    /**
     * 开始渲染画面
     */
    void onRenderStart();

    /**
     * 有进度更新
     */
    void onProgress(long current, long duration);

    /**
     * 通知视频开始播放
     */
    void onStartPlay();

    /**
     * 通知视频不播放
     */
    void onStopPlay();

}
