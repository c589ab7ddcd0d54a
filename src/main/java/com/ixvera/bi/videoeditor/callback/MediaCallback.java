/*
 * Receives preview playback events, progress as current and total values, and face mesh avatar
 * loading.
 */
package com.ixvera.bi.videoeditor.callback;

public interface MediaCallback {
    void onStartPlay();
    void onRenderStart();
    void onStopPlay();
    void onPrepared();       //获得到播放器后的回调
    void onProgress(long curr, long total);

    void faceMeshAvatarLoaded();      //人脸 mesh 特效的头像加载完成
}
